/*
 * Reads typed values out of JSON text in two layers: each *FromString method parses a raw string
 * into a JSONObject and passes it to the matching object-level getter, which looks up one key and
 * converts it to a boolean, double, int, long, String, String[], JSONArray or JSONObject. Most of
 * these getters return a caller-supplied default instead of throwing when the input is null or
 * empty, the key is blank or missing, or the value has the wrong type. The static printErrors flag
 * decides whether the swallowed exceptions print stack traces in most of those catch blocks.
 * Separate Gson helpers map whole JSON strings to and from Java objects and return null on a
 * caught parse failure.
 */
package com.talnoria.elevatorguard.common.utils2;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils
{

    // 内部用于控制是否需要输出错误日志信息
    private static boolean printErrors = true;

    private static Gson gson;

    public static boolean getBooleanFromString(String jsonData, String key, Boolean defaultValue)
    {
        // The Boolean default is unboxed before any parsing, so a null defaultValue throws
        // NullPointerException; a null or empty jsonData skips the parse and returns the default
        // unchanged.
        boolean result = defaultValue;
        JSONObject json = null;
        if (jsonData != null && !"".equals(jsonData))
        {
            try
            {
                // A malformed string or a top-level array fails here and lands in the catch below;
                // getBoolean deals with a missing key itself, so only parse errors reach this
                // catch.
                json = new JSONObject(jsonData);
                result = getBoolean(json, key, defaultValue);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                result = defaultValue;
            }
        }
        return result;
    }

    /**
     * 从json对象中获取boolean值
     * @param json
     * @param key
     * @return boolean
     */
    public static boolean getBoolean(JSONObject json, String key, Boolean defaultValue)
    {
        // A null json, null key or empty key skips the lookup and returns the default without
        // printing anything.
        if (json != null && key != null && !"".equals(key))
        {
            try
            {
                // org.json also accepts the strings "true" and "false" in any case here; a number
                // or any other string throws and yields the default.
                return json.getBoolean(key);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                return defaultValue;
            }
        }
        else
        {
            return defaultValue;
        }
    }


    public static double getDoubleFromString(String jsonData, String key, Double defaultValue)
    {
        double result = defaultValue;
        JSONObject json = null;
        if (jsonData != null && !"".equals(jsonData))
        {
            try
            {
                json = new JSONObject(jsonData);
                result = getDouble(json, key, defaultValue);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                result = defaultValue;
            }
        }
        return result;
    }


    /**
     * 从json对象中获取double值
     * @param json
     * @param key
     * @return double
     */
    public static double getDouble(JSONObject json, String key, Double defaultValue)
    {

        if (json != null && key != null && !"".equals(key))
        {
            try
            {
                // Numeric strings are converted as well, so {"t":"2.5"} returns 2.5, while a
                // missing key or a non-numeric value gives the default.
                return json.getDouble(key);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                return defaultValue;
            }
        }
        else
        {
            return defaultValue;
        }
    }

    public static int getIntFromString(String jsonData, String key, Integer defaultValue)
    {
        int result = defaultValue;
        JSONObject json = null;
        if (jsonData != null && !"".equals(jsonData))
        {
            try
            {
                json = new JSONObject(jsonData);
                result = getInt(json, key, defaultValue);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                result = defaultValue;
            }
        }
        return result;
    }


        /**
         * 从json对象中获取int值
         * @param json
         * @param key
         * @return int
         */
        public static int getInt(JSONObject json, String key, Integer defaultValue) {

            if (json != null && key != null && !"".equals(key)) {
                try {
                    // getInt truncates toward zero and parses numeric strings, so {"n":3.9}
                    // returns 3 and {"n":"7"} returns 7.
                    return json.getInt(key);
                } catch (JSONException e) {
                    if (printErrors)
                        e.printStackTrace();
                    return defaultValue;
                }
            } else {
                return defaultValue;
            }
        }


    /**
     * 从原始的字符串中提取出为JSONArray
     *
     * <p>用以将类似于这样格式的数据转换为JSONArray</p>
     *
     * <pre>
     * [
     *    {},
     *    {},
     *    {}
     *
     * ]
     * </pre>
     *
     * @param jsonData
     * @return JsonArray
     */
    public static JSONArray parseArray(String jsonData) {
        JSONArray json = null;
        // Null or empty input, or text that is not a JSON array, returns null rather than an empty
        // array, so callers must check for null.
        if (jsonData != null && !"".equals(jsonData)) {
            try {
                json = new JSONArray(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }


    public static JSONArray getArrayFromString(String jsonData, String key, JSONArray defaultValue)
    {
        // Seeded with the default so every branch that does not find an array still returns it.
        JSONArray result = defaultValue;
        JSONObject json = null;
        if (jsonData != null && !"".equals(jsonData))
        {
            try
            {
                json = new JSONObject(jsonData);
                result = getArrayOrDefault(json, key, defaultValue);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                result = defaultValue;
            }
        }
        else
        {
            result = defaultValue;
        }
        return result;
    }


    /**
     * 功能描述：从JSONObject中获取指定名称的JSONArray，失败时返回null
     * @param json
     * @param arr_name
     * @return JSONArray arr
     */
    public static JSONArray getArray(JSONObject json, String arr_name){
        JSONArray arr;
        try {
            // There are no null checks here: a null json throws NullPointerException, and a
            // missing or non-array value returns null instead of a default.
            arr=json.getJSONArray(arr_name);
        } catch (JSONException e) {
            e.printStackTrace();
            arr=null;
        }
        return arr;
    }

    /**
     * 从json对象中获取JSONArray
     * @param json
     * @param key
     * @return JSONArray
     */
    public static JSONArray getArrayOrDefault(JSONObject json, String key, JSONArray defaultValue)
    {
        if (json != null && key != null && !"".equals(key))
        {
            try
            {
                // Throws, and so falls back to the default, when the key is absent or holds an
                // object, string or other non-array value.
                return json.getJSONArray(key);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                return defaultValue;
            }
        }
        else
        {
            return defaultValue;
        }
    }


    public static JSONObject parseObject(String jsonData)
    {
        JSONObject object = null;
        if (jsonData != null && !"".equals(jsonData))
        {
            try
            {
                // Returns null for empty input or for text that is not a JSON object, such as a
                // top-level array.
                object = new JSONObject(jsonData);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
            }
        }
        return object;
    }

    public static JSONObject getObjectFromString(String jsonData, String key, JSONObject defaultValue)
    {
        // Seeded with the default because the catch below does not reassign it, so a parse failure
        // still returns the default.
        JSONObject object = defaultValue;

        JSONObject json = null;
        if (jsonData != null && !"".equals(jsonData))
        {
            try
            {
                json = new JSONObject(jsonData);
                object = getObjectOrDefault(json, key, defaultValue);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
            }
        }


        return object;
    }

    public static JSONObject getObject(JSONObject json, String key)
    {
        // Passing null as the default makes a missing or non-object value come back as null.
        return getObjectOrDefault(json, key, null);
    }

    /**
     * 获取JSONObject
     * @param json
     * @param key
     * @return
     */
    public static JSONObject getObjectOrDefault(JSONObject json, String key, JSONObject defaultValue)
    {
        if (json != null && key != null && !"".equals(key))
        {
            try
            {
                return json.getJSONObject(key);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                return defaultValue;
            }
        }
        else
        {
            return defaultValue;
        }
    }


    public static long getLongFromString(String jsonData, String key, Long defaultValue)
    {

        long result = defaultValue;
        JSONObject json = null;
        // Testing "".equals first still handles null input, because equals on the literal returns
        // false for null and the null check then rejects it.
        if (!"".equals(jsonData) && jsonData != null)
        {
            try
            {
                json = new JSONObject(jsonData);
                result = getLong(json, key, defaultValue);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                result = defaultValue;
            }
        }
        return result;
    }


    /**
     * 从json对象中获取Long值
     * @param json
     * @param key
     * @return long
     */
    public static long getLong(JSONObject json, String key, Long defaultValue)
    {

        if (json != null && !"".equals(key) && key != null)
        {
            try
            {
                // Like getInt, fractional values are truncated and numeric strings parsed, so
                // {"v":42.7} returns 42.
                return json.getLong(key);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                return defaultValue;
            }
        }
        else
        {
            return defaultValue;
        }
    }

    /**
     * json转换成对象(warning)不支持泛型的解析
     *
     * @param responseString
     * @param cls
     * @return
     */
    public static <T> T parseJson(String responseString, Class<T> cls)
    {
        // A new Gson is built on each call. Any exception, such as malformed JSON or a type
        // mismatch, is logged at info level with the target class and turned into a null result. A
        // Class token carries no type arguments, so nested generic elements are not mapped to a
        // specific class.
        Gson gson = new Gson();
        try
        {
            return gson.fromJson(responseString, cls);
        }
        catch (Exception e)
        {
            Log.i("JsonUtils", "json解析错误！" + cls);
            return null;
        }
    }

    /**
     * 功能描述：从json字符串中获取String值
     * @param jsonData
     * @param key
     * @return json_String
     */
    public static String getStringFromString(String jsonData, String key, String defaultValue)
    {
        String result = defaultValue;

        JSONObject json = null;
        if (jsonData != null && !"".equals(jsonData))
        {
            try
            {
                json = new JSONObject(jsonData);
                result = getStringOrDefault(json, key, defaultValue);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                result = defaultValue;
            }
        }
        else
        {
            result = defaultValue;
        }
        return result;
    }


    /**
     * 功能描述：从JSONObject中获取String值，获取失败时返回空字符串
     * @param obj
     * @param key
     * @return json_String
     */
    public static String getString(JSONObject obj, String key){
        // The empty string is the fallback, so callers cannot tell a missing key from a value that
        // really is empty.
        return getStringOrDefault(obj, key, "");
    }

    /**
     * 获取String
     * @param json
     * @param key
     * @return
     */
    public static String getStringOrDefault(JSONObject json, String key, String defaultVal)
    {
        if (json != null && key != null && !"".equals(key))
        {
            try
            {
                // Non-string values are converted to text, so {"n":5} returns "5".
                return json.getString(key);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                return defaultVal;
            }
        }
        else
        {
            return defaultVal;
        }
    }


    public static String[] getStringArrayFromString(String jsonData, String key, String[] defaultValue)
    {
        String[] result = defaultValue;
        JSONObject json = null;
        if (jsonData != null && !"".equals(jsonData))
        {
            try
            {
                json = new JSONObject(jsonData);
                result = getStringArrayOrDefault(json, key, defaultValue);
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                // Returning here has the same effect as the other FromString methods, since result
                // already holds the default.
                return defaultValue;
            }
        }
        return result;
    }


    /**
     * 从json对象中获取String[]
     * @param json
     * @param key
     * @return
     */
    public static String[] getStringArrayOrDefault(JSONObject json, String key, String[] defaultValue)
    {
        if (json != null && key != null && !"".equals(key))
        {
            try
            {
                // Throws for a missing key or a non-array value, which the catch below turns into
                // the default.
                JSONArray jsonArray = json.getJSONArray(key);

                if (jsonArray != null)
                {
                    // Each element is read with JSONArray.getString, so ["a",1] becomes {"a","1"}.
                    // A JSONException from any element sends the whole call to the default, so a
                    // partly filled array is never returned.
                    String[] a = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        a[i] = jsonArray.getString(i);
                    }
                    return a;
                }
                else
                {
                    return defaultValue;
                }
            }
            catch (JSONException e)
            {
                if (printErrors) e.printStackTrace();
                return defaultValue;
            }
        }
        else
        {
            return defaultValue;
        }
    }

    /**
     * 将json字符串解析为对象，内容为空或格式错误时返回null
     *
     */
    public static <T> T parseJsonSafe(String content, Class<T> classz)
    {
        T t = null;
        // Unlike parseJson, empty input returns null before Gson runs, and only
        // JsonSyntaxException is caught, so other Gson exceptions reach the caller.
        if (content == null || "".equals(content))
        {
            return null;
        }
        Gson gson = new Gson();
        try
        {
            t = gson.fromJson(content, classz);
        }
        catch (JsonSyntaxException e)
        {
            if (printErrors) e.printStackTrace();
        }
        return t;
    }

    public static String toJson2(Object o)
    {
        // A new Gson is built on each call, and a null argument is written out as the text null.
        return new Gson().toJson(o);
    }
}
