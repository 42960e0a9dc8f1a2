/*
 * KeyBean subtype for gate keys that only changes the debug text.
 */
package com.talnoria.elevatorguard.bean;

public class MyGatekey extends KeyBean {
    // 门禁钥匙
    @Override
    public String  toString() {
        // Prints the core key fields with strings quoted and lists in their own toString form;
        // from_mobile, to_mobile, remain_times, enable, isCommon, property_phone, isQRKey and the
        // cached key name are left out, so new KeyBean fields must be added here by hand to
        // appear.
        return "{" +
                "id:" + id +
                ", ids:" + ids +
                ", licenses:" + licenses +
                ", floor_stations:" + floor_stations +
                ", type:" + type +
                ", end_time:" + end_time +
                ", help_call:'" + help_call + '\'' +
                ", project_name:'" + project_name + '\'' +
                ", build_num:'" + build_num + '\'' +
                ", unit_num:'" + unit_num + '\'' +
                ", oneunit:'" + oneunit + '\'' +
                ", lift_num:'" + lift_num + '\'' +
                ", floor_num:'" + floor_num + '\'' +
                ", setup:" + setup +
                ", project_id:" + project_id +
                ", visitor_grant:" + visitor_grant +
                ", lifts:" + lifts +
                ", floor_station:'" + floor_station + '\'' +
                ", license:'" + license + '\'' +
                ", project_license:'" + project_license + '\'' +
                ", section_setting:" + section_setting +
                ", dely:" + dely +
                ", device_type:" + device_type +
                ", lockType:" + lockType +
                '}';
    }
}
