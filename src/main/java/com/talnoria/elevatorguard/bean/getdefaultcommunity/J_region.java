/*
 * Groups the province, city and area of a community into one object, carried by both Communitys
 * and Default_Community. Any of the three may be null when absent from the JSON, and toString then
 * prints null for it.
 */
package com.talnoria.elevatorguard.bean.getdefaultcommunity;

import java.io.Serializable;

public class J_region implements Serializable {
    private Area area;
    private City city;
    private Province province;

    public Area getArea() {
        return area;
    }

    public City getCity() {
        return city;
    }

    public Province getProvince() {
        return province;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    @Override
    public String toString() {
        return "{" +
                "area=" + area +
                ", city=" + city +
                ", province=" + province +
                '}';
    }

}
