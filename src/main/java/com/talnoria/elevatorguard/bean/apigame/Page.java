/*
 * Holds one page entry: two ids, an enable value, name and explain text, the strings glink and
 * piclink, and an insert time, with a getter and setter per field.
 */
package com.talnoria.elevatorguard.bean.apigame;

public class Page {
    private int admin_id;
    /**
     * An int rather than a boolean, and setEnable stores any value without checking it.
     */
    private int enable;
    private String explain;
    private String glink;
    private int id;
    /**
     * Kept as text exactly as received; nothing here parses it into a date or time.
     */
    private String insert_time;
    private String name;
    private String piclink;

    public int getAdmin_id() {
        return admin_id;
    }

    public int getEnable() {
        return enable;
    }

    public String getExplain() {
        return explain;
    }

    public String getGlink() {
        return glink;
    }

    public int getId() {
        return id;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public String getName() {
        return name;
    }

    public String getPiclink() {
        return piclink;
    }

    public void setAdmin_id(int admin_id) {
        this.admin_id = admin_id;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setGlink(String glink) {
        this.glink = glink;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPiclink(String piclink) {
        this.piclink = piclink;
    }

    /**
     * String fields are quoted, so a null name prints as name='null'; int fields print bare and
     * show 0 when they were never set.
     */
    @Override
    public String toString() {
        return "{" +
                "admin_id=" + admin_id +
                ", enable=" + enable +
                ", explain='" + explain + '\'' +
                ", glink='" + glink + '\'' +
                ", id=" + id +
                ", insert_time='" + insert_time + '\'' +
                ", name='" + name + '\'' +
                ", piclink='" + piclink + '\'' +
                '}';
    }
}
