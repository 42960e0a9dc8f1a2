/*
 * Describes one pop-up advertisement: the display point it belongs to, the window from start_time
 * to end_time, a frequency, its image and the Jump link. The fields are plain values filled from
 * the JSON reply. No check here keeps start_time before end_time.
 */
package com.talnoria.elevatorguard.bean.getpopup;

import com.talnoria.elevatorguard.bean.Jump;

public class Popup {
    private int display_point; //显示广告的点
    private long end_time; //广告结束时间
    /**
     * No range or meaning is enforced here for frequency or type; a missing key leaves 0.
     */
    private int frequency;
    private int id;
    private String image;
    private int type;
    private long start_time; //广告开始时间
    private Jump jump; //跳转链接

    public int getDisplay_point() {
        return display_point;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getFrequency() {
        return frequency;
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

    public long getStart_time() {
        return start_time;
    }

    public int getType() {
        return type;
    }

    public void setDisplay_point(int display_point) {
        this.display_point = display_point;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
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

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
