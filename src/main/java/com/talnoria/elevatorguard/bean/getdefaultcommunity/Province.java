package com.talnoria.elevatorguard.bean.getdefaultcommunity;

import java.io.Serializable;

/**
 * One level of a community's region (J_region). Serializable because GetDefaultCommunity is passed
 * as an extra.
 */
public class Province implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "{" +
                "name='" + name + '\'' +
                '}';
    }
}
