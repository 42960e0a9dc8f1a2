/*
 * Image URL, pixel height and width, and a type string; also reused as a video poster.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

public class Thumbnail {
    public String url;
    public int height;
    public int width;
    public String type;
}
