/*
 * Pairs an image resource id with a title; the empty constructor leaves imgRes at 0 and title
 * null.
 */
package com.talnoria.elevatorguard.bean;

/**
 * 周边
 */
public class NearbyShopsBean {

    public int imgRes;
    public String title;

    public NearbyShopsBean(){}

    public NearbyShopsBean(int imgRes,String title){
        this.imgRes = imgRes;
        this.title = title;
    }

}
