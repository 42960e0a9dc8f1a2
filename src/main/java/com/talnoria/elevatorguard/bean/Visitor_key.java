/*
 * Plain visitor-key record with public fields and a toString listing them all as unquoted
 * name:value pairs inside braces. Beyond the shared id and type, it carries from_mobile and
 * to_mobile, an end time, location names, a remaining-use count and an enable flag.
 */
package com.talnoria.elevatorguard.bean;

/**
 * 访客卡钥匙
 */

public class Visitor_key {
    public int id;
    public int type;
    public String from_mobile;
    public String to_mobile;
    public long end_time;//截止时间
    public String help_call;
    public String project_name;
    public String build_num;
    public String unit_num;
    public String oneunit;
    public String floor_num;
    /**
     * remain_times and enable are plain ints, so both are 0 until assigned.
     */
    public int remain_times;
    public int project_id;
    public int enable;
    @Override
    public String toString() {
        return "{" +
                "id:" + id +
                ", type:" + type +
                ", from_mobile:" + from_mobile +
                ", to_mobile:" + to_mobile +
                ", end_time:" + end_time +
                ", help_call:" + help_call +
                ", project_name:" + project_name +
                ", build_num:" + build_num +
                ", unit_num:" + unit_num +
                ", oneunit:" + oneunit +
                ", floor_num:" + floor_num +
                ", remain_times:" + remain_times +
                ", project_id:" + project_id +
                ", enable:" + enable +
                '}';
    }
}
