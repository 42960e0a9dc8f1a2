/*
 * Builds one cart entry from a JSONObject, copying key_name, lift_id, floor_num, the buy fields,
 * once/day/month/year and the order id.
 */
package com.talnoria.elevatorguard.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShopCartBean {

    public String key_name;
    /**电梯ID**/
    public int lift_id;
    /**楼层**/
    public String floor_num;
    public int buy_type;
    public int buy_num;
    public int once;
    public int day;
    public int month;
    public int year;
    /**订单id**/
    public int id;
    //购物车默认未选择
    public boolean isChecked = false;
    /**
     * Like isChecked, it starts false and is not read from the JSON.
     */
    public boolean isDeleteChecked = false;

    /**
     * Each get call throws JSONException when its key is missing or has the wrong type. The catch
     * then ends the reading, so every field after that key keeps its default while earlier fields
     * stay filled; for example, a missing "once" leaves once, day, month, year and id at 0.
     */
    public ShopCartBean(JSONObject shopCartObject) {
        try {
            key_name = shopCartObject.getString("key_name");
            lift_id= shopCartObject.getInt("lift_id");
            floor_num= shopCartObject.getString("floor_num");
            buy_type= shopCartObject.getInt("buy_type");
            buy_num= shopCartObject.getInt("buy_num");
            once= shopCartObject.getInt("once");
            day= shopCartObject.getInt("day");
            month= shopCartObject.getInt("month");
            year= shopCartObject.getInt("year");
            id= shopCartObject.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
