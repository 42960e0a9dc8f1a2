/*
 * Builds request bodies and reads responses. A map is turned into "name=value&..." text and
 * encoded with StringCodec. A response is decoded with StringCodec, its leading 13 characters are
 * dropped, and the rest is parsed as a JSON object.
 */
package com.talnoria.elevatorguard.common.utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamUtils {

    /**
     * If encoding throws, the exception is printed and the map is returned without a "data" key.
     */
    public static Map<String,Object> buildRequestData(Map<String,?> params){
        Map<String,Object> retData = new HashMap<>();
        try {
            retData.put("data",buildEncryptedQuery(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retData;
    }

    public static String buildEncryptedQuery(Map<String,?> params) throws Exception {
        StringBuffer strBuffer = new StringBuffer();
        Set<String> nameSet = params.keySet();
        Iterator<String> nit = nameSet.iterator();
        Object v = null;
        while(nit.hasNext()){
            String name = nit.next();
            v = params.get(name);
            // Pairs follow the map's iteration order, and nothing is URL-encoded. A null value is
            // written as "null". For example, {a=1, b=x} becomes "a=1&b=x" when iterated in that
            // order.
            strBuffer.append(name).append("=").append(v);
            if(nit.hasNext()){
                strBuffer.append("&");
            }
        }
        String encrypted = encryptPayload(strBuffer.toString());
        return encrypted;
    }

    /**
     * Returns null when decoding fails or the decoded text is shorter than 13 characters, since
     * substring throws and is caught. It also returns null when the rest of the text is not valid
     * JSON.
     */
    public static JSONObject parseJsonPayload(String rawText){
        JSONObject obj = null;
        String jsonStr;
        try {
            // 前13位是毫秒时间戳
            jsonStr = decryptPayload(rawText).substring(13);
        } catch (Exception e) {
            e.printStackTrace();
            jsonStr = null;
        }
        if (jsonStr == null) {
            return null;
        }
        try {
            obj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
    public static String decryptPayload(String rawText) throws Exception{
        byte[] ret =  StringCodec.decode(rawText);
        String jsonStr = null;
        try {
            jsonStr = new String(ret ,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
    public static String encryptPayload(String rawText){
        String encryptStr = null;
        try {
            // Encodes the UTF-8 bytes; the result is null only if that encoding is unsupported.
            encryptStr = StringCodec.encode(rawText.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encryptStr;
    }
    private static boolean isTimestampValid(String decryptString){
        // The first 13 characters must be decimal digits, or parseLong throws. The timestamp is
        // accepted when it is within 200,000,000 ms of the current time in either direction.
        long ret = Long.parseLong(decryptString.substring(0,13));
        long now = System.currentTimeMillis();
        double dest = Math.abs(ret-now);
        if(dest<200000000){
            return true;
        }
        return false;
    }

    /**
     * 测试最终结果
     */
    public static void runDemo(String args[]) throws Exception{
        encryptPayload("user=admin&pwd=admin");
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("username", "张三");
        map.put("password", "123456");
        String str = RequestParamUtils.buildEncryptedQuery(map);
        System.out.println("网络传输的字串："+str);
        String jsonStr = RequestParamUtils.decryptPayload(str);
        System.out.println("解密后的字串："+jsonStr);
    }
}
