/*
 * Holds five ad slot identifiers as public static strings, and a helper that serializes two
 * name/value parameter objects into a JSON array string.
 */
package com.talnoria.elevatorguard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

    public static String adSlotId1 = "22174";

    public static String adSlotId2 = "107034";
    public static String adSlotId3 = "107035";
    public static String adSlotId4 = "107036";
    public static String adSlotId5 = "107037";

    /**
     * Adds the objects in a fixed order, personal_ads_type first and is_shake_ads second, then
     * returns the array's toString form. A JSONException from put is rethrown unchecked, so
     * callers never handle a checked exception.
     */
    private static String buildAdParams() {
        try {
            JSONArray adParams = new JSONArray();
            JSONObject ogParam = new JSONObject();
            ogParam.put("name", "personal_ads_type");
            ogParam.put("value", "");

            JSONObject ogParam2 = new JSONObject();
            ogParam2.put("name", "is_shake_ads");
            ogParam2.put("value", "0");

            adParams.put(ogParam);
            adParams.put(ogParam2);
            return adParams.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
