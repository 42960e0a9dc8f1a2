/*
 * Plain key record with from and to mobiles, location text, end time, help call number and an
 * integer id.
 */
package com.talnoria.elevatorguard.bean;

public class Kite_key {

    public String from_mobile;
    public String to_mobile;
    public String project_name;
    public String build_num;
    public String unit_num;
    public String oneunit;
    public String floor_num;
    public long end_time;
    public int id;
    public String help_call;
    @Override
    public String toString() {
        return "{" +
                "from_mobile:" + from_mobile +
                ", to_mobile:" + to_mobile +
                ", project_name:" + project_name +
                ", build_num:" + build_num +
                ", unit_num:" + unit_num +
                ", oneunit:" + oneunit +
                ", floor_num:" + floor_num +
                ", end_time:" + end_time +
                ", help_call:" + help_call +
                ", id:" + id +
                '}';
    }
}
