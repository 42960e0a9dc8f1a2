/*
 * Plain owner-key record with public fields and a toString that lists every field as unquoted
 * name:value pairs inside braces.
 */
package com.talnoria.elevatorguard.bean;

import java.util.List;

/**
 * 用户卡钥匙
 */

public class Owner_key {
    public int id;
    public int type;
    public long end_time;
    public String help_call;
    public String project_name;
    public String build_num;
    public String unit_num;
    public String oneunit;
    public String floor_num;
    public int setup;
    public int project_id;
    public int visitor_grant;
    /**
     * Prints through List.toString, so each Lift shows through its own toString, and a null list
     * prints as lifts:null.
     */
    public List<Lift> lifts;
    @Override
    public String toString() {
        return "{" +
                "id:" + id +
                ", type:" + type +
                ", end_time:" + end_time +
                ", help_call:" + help_call +
                ", project_name:" + project_name +
                ", build_num:" + build_num +
                ", unit_num:" + unit_num +
                ", oneunit:" + oneunit +
                ", floor_num:" + floor_num +
                ", setup:" + setup +
                ", project_id:" + project_id +
                ", visitor_grant:" + visitor_grant +
                ", lifts:" + lifts +
                '}';
    }
}
