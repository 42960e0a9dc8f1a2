/*
 * Lift record with a string id and building, unit and lift numbers; toString prints all four
 * unquoted.
 */
package com.talnoria.elevatorguard.bean;

public class Lift {

    public String id;
    public String build_num;
    public String unit_num;
    public String lift_num;

    @Override
    public String toString() {
        return "{" +
                "id:" + id +
                ", build_num:" + build_num +
                ", unit_num:" + unit_num +
                ", lift_num:" + lift_num +
                '}';
    }
}
