/*
 * Gives a key record a readable text form from inherited fields; this class declares no fields of
 * its own and adds only the toString override.
 */
package com.talnoria.elevatorguard.bean;

public class MyOwner_key extends KeyBean{
    @Override
    public String toString() {
        // Wraps some values in single quotes and leaves others bare, so a null quoted value prints
        // as 'null' and an unquoted one as null. Lists and nested objects such as lifts and
        // section_setting print through their own toString.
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
