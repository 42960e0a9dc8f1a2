/*
 * Base item for the home-page block lists. Each item carries an id, two int type codes, an
 * optional area, a name, an image, content, a jump target and a start time, all mapped from JSON
 * keys through @SerializedName. The Block_n subclasses extend it without adding fields, so every
 * block_n list in ApiBlockBean shares this shape.
 */
package com.talnoria.elevatorguard.bean.apiblock;

import com.talnoria.elevatorguard.bean.Jump;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so a block and its nested Area can be passed whole where Java serialization is
 * used; Jump has to support it too.
 */
public class Block implements Serializable {

    @SerializedName(value = "area")
    private Area area;

    /**
     * area_type and block_type are raw ints, and nothing here limits their values.
     */
    @SerializedName(value = "area_type")
    private int area_type;

    @SerializedName(value = "block_type")
    private int block_type;//区块类型

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "image")
    private String image;//图片地址

    @SerializedName(value = "jump")
    private Jump jump;//跳转位置

    @SerializedName(value = "name")
    private String name;//名称

    @SerializedName(value = "content")
    private String content;//内容

    /**
     * Kept as the raw long read from start_time, with no unit conversion done here.
     */
    @SerializedName(value = "start_time")
    private long startTime;//开始时间

    public Area getArea() {
        return area;
    }

    public int getArea_type() {
        return area_type;
    }

    public int getBlock_type() {
        return block_type;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Jump getJump() {
        return jump;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public void setArea_type(int area_type) {
        this.area_type = area_type;
    }

    public void setBlock_type(int block_type) {
        this.block_type = block_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setJump(Jump jump) {
        this.jump = jump;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * String fields are wrapped in quotes, so a null name prints as name='null'; area and jump
     * print through their own toString.
     */
    @Override
    public String toString() {
        return "{" +
                "area=" + area +
                ", area_type=" + area_type +
                ", block_type=" + block_type +
                ", id=" + id +
                ", image='" + image + '\'' +
                ", jump=" + jump +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", startTime=" + startTime +
                '}';
    }
}
