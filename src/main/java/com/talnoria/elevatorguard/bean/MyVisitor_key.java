/*
 * Gives a visitor key record a text form built only from inherited fields, as name:value pairs
 * inside braces.
 */
package com.talnoria.elevatorguard.bean;

public class MyVisitor_key extends KeyBean{
    @Override
    public String toString() {

        // No value is quoted here, so an empty string leaves nothing after the colon and a null
        // prints as null. The field set differs from MyOwner_key, adding from_mobile, to_mobile,
        // remain_times and enable.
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
                ", license:" + license+
                ", project_license:" + project_license+
                ", floor_station:" + floor_station+
                ", enable:" + enable +
                ", device_type:" + device_type +
                '}';
    }
}
