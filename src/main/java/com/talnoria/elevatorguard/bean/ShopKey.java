/*
 * Describes a product card tied to a lift, with location names, purchase type and count, selection
 * flags and four prices. toString writes these fields into a JSONObject string and the JSONObject
 * constructor reads the same keys back, so both must change together.
 */
package com.talnoria.elevatorguard.bean;

import android.annotation.SuppressLint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品卡
 */
public class ShopKey extends Bean {
    public String city;
    public int lift_id;
    public String project_name;
    public String build_name;
    public String unit_name;
    public String floor_name;
    public boolean isChecked = false;
    public boolean isDeleteChecked = false;
    public int shopCount;
    /**
     * 分别对应prices的0,1,2,3
     **/
    public int shopType;
    /**
     * Has the same four slots and index order as shopTypes, so prices[shopType] and
     * shopTypes[shopType] describe the same choice.
     */
    public int[] prices = new int[4];
    public String[] shopTypes = new String[]{"次", "日", "月", "年"};

    public ShopKey() {

    }

    @SuppressLint("NewApi")
    @Override
    public String toString() {
        // The JSONObject constructor reads this output back, so keys must match on both sides. put
        // drops a null value, so a null name field is read back as null.
        JSONObject shopKey = new JSONObject();
        try {
            shopKey.put("city", city);
            shopKey.put("project_name", project_name);
            shopKey.put("build_name", build_name);
            shopKey.put("unit_name", unit_name);
            shopKey.put("floor_name", floor_name);
            shopKey.put("shopType", shopType);
            shopKey.put("shopCount", shopCount);
            shopKey.put("isChecked", isChecked);
            shopKey.put("isDeleteChecked", isDeleteChecked);
            shopKey.put("lift_id", lift_id);
            // Turns the int array into a JSON array, so prices {1, 2, 3, 4} becomes [1,2,3,4].
            shopKey.put("prices", new JSONArray(prices));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the catch falls through to here and returns only the keys added before
        // the failure.
        return shopKey.toString();
    }

    /**
     * optString with a null fallback leaves a missing name field null. getInt, getBoolean and
     * getJSONArray throw on a missing key, and the catch ends the reading there, so every later
     * field keeps its default.
     */
    public ShopKey(JSONObject objectShopKey) {
        try {
            city = objectShopKey.optString("city", null);
            project_name = objectShopKey.optString("project_name", null);
            build_name = objectShopKey.optString("build_name", null);
            unit_name = objectShopKey.optString("unit_name", null);
            floor_name = objectShopKey.optString("floor_name", null);
            shopType = objectShopKey.getInt("shopType");
            shopCount = objectShopKey.getInt("shopCount");
            isChecked = objectShopKey.getBoolean("isChecked");
            isDeleteChecked = objectShopKey.getBoolean("isDeleteChecked");
            lift_id = objectShopKey.getInt("lift_id");
            JSONArray pricesArray = objectShopKey.getJSONArray("prices");
            // A fresh four-slot array: each entry keeps the index it had when written, and a
            // shorter JSON array leaves the remaining prices at 0. The JSON array may hold at most
            // four entries.
            prices = new int[4];
            for (int i = 0; i < pricesArray.length(); i++) {
                prices[i] = pricesArray.getInt(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
