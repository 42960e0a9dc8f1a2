/*
 * Pairs a title with a Bitmap. getTitle returns an empty string for a null title, while getBitmap
 * returns the stored Bitmap as is, null included.
 */
package com.talnoria.elevatorguard.bean;

import android.graphics.Bitmap;

public class ShareWXBean {

    private String title;
    private Bitmap bitmap;

    public ShareWXBean(String mTitle,Bitmap mBitmap){
        this.title = mTitle;
        this.bitmap = mBitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
