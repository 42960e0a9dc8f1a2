/*
 * A SearchableBean that also carries an integer project code; the superclass constructor computes
 * the pinyin fields from name.
 */
package com.talnoria.elevatorguard.bean;

public class ProjectBean extends SearchableBean {
    public int code;
    public ProjectBean(String name, int code) {
        super(name);
        this.code = code;
    }
}
