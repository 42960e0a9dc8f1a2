/*
 * Groups the city, community, province and region parts of a location in one object, which Block
 * nests as its area.
 */
package com.talnoria.elevatorguard.bean.apiblock;

import java.io.Serializable;

/**
 * Implements Serializable so that a Block holding an Area can go through Java serialization; each
 * of the four part types has to be serializable as well for that to succeed.
 */
public class Area implements Serializable {

    private City city;
    private Community community;
    private Province province;
    private Region region;

    public City getCity() {
        return city;
    }

    public Community getCommunity() {
        return community;
    }

    public Province getProvince() {
        return province;
    }

    public Region getRegion() {
        return region;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setCommunity(Community community) {
        this.community = community;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    @Override
    public String toString() {
        return "{" +
                "city=" + city +
                ", community=" + community +
                ", province=" + province +
                ", region=" + region +
                '}';
    }
}
