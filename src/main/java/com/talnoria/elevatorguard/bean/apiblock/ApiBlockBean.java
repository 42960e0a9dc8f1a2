/*
 * Holds one home-page response: a list for the banner key and a list of Block subclass items for
 * each of block_0 to block_8 and block_10, plus the code, msg, servertime, expire_time and token
 * fields. Gson fills the lists through the @SerializedName keys, so homeMenu, homeCaptain and
 * homeJumpMenu can keep Java names that differ from their keys block_0, block_2 and block_3
 * without changing the JSON format. Each Block_n subclass adds nothing to Block, so the element
 * type only tells the lists apart. A key absent from the JSON leaves its list null.
 */
package com.talnoria.elevatorguard.bean.apiblock;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取区域app的首页数据列表
 */

public class ApiBlockBean {

    @SerializedName(value = "banner") //轮播广告
    private List<Banner> banner;

    /**
     * Renaming this field is harmless as long as the annotation keeps the block_0 key.
     */
    @SerializedName(value = "block_0") //首页轮播下菜单区域
    private List<Block_0> homeMenu;//首页菜单区

    @SerializedName(value = "block_1" )
    private List<Block_1> block_1;

    @SerializedName(value = "block_2" ) //首页队长展示区域
    private List<Block_2> homeCaptain;

    @SerializedName(value = "block_3") //首页跳跃菜单区
    private List<Block_3> homeJumpMenu;

    @SerializedName(value = "block_4" ) //拼手气红包
    private List<Block_4> block_4;

    @SerializedName(value = "block_5" ) //全民领取现金
    private List<Block_5> block_5;

    @SerializedName(value = "block_6" ) //优质产品展示
    private List<Block_6> block_6;

    @SerializedName(value = "block_7" ) //业务类型展示区域
    private List<Block_7> block_7;

    @SerializedName(value = "block_8")
    private List<Block_8> block_8;

    @SerializedName(value = "block_10")
    private List<Block_10> block_10;

    /**
     * These five fields have no annotation, so under Gson's default naming they match JSON keys
     * equal to their field names, underscore in expire_time included.
     */
    private int code;

    private long expire_time;

    private String msg;

    private long servertime;

    private String token;

    /**
     * Getters return the stored list itself rather than a copy, so changes made by a caller show
     * up in this object.
     */
    public List<Banner> getBanner() {
        return banner;
    }

    public List<Block_1> getBlock_1() {
        return block_1;
    }

    public List<Block_10> getBlock_10() {
        return block_10;
    }

    public List<Block_4> getBlock_4() {
        return block_4;
    }

    public List<Block_5> getBlock_5() {
        return block_5;
    }

    public List<Block_6> getBlock_6() {
        return block_6;
    }

    public List<Block_7> getBlock_7() {
        return block_7;
    }

    public List<Block_8> getBlock_8() {
        return block_8;
    }

    public int getCode() {
        return code;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public List<Block_2> getHomeCaptain() {
        return homeCaptain;
    }

    public List<Block_3> getHomeJumpMenu() {
        return homeJumpMenu;
    }

    public List<Block_0> getHomeMenu() {
        return homeMenu;
    }

    public String getMsg() {
        return msg;
    }

    public long getServertime() {
        return servertime;
    }

    public String getToken() {
        return token;
    }

    /**
     * Setters store the given list reference as it is, null included.
     */
    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public void setBlock_1(List<Block_1> block_1) {
        this.block_1 = block_1;
    }

    public void setBlock_10(List<Block_10> block_10) {
        this.block_10 = block_10;
    }

    public void setBlock_4(List<Block_4> block_4) {
        this.block_4 = block_4;
    }

    public void setBlock_5(List<Block_5> block_5) {
        this.block_5 = block_5;
    }

    public void setBlock_6(List<Block_6> block_6) {
        this.block_6 = block_6;
    }

    public void setBlock_7(List<Block_7> block_7) {
        this.block_7 = block_7;
    }

    public void setBlock_8(List<Block_8> block_8) {
        this.block_8 = block_8;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public void setHomeCaptain(List<Block_2> homeCaptain) {
        this.homeCaptain = homeCaptain;
    }

    public void setHomeJumpMenu(List<Block_3> homeJumpMenu) {
        this.homeJumpMenu = homeJumpMenu;
    }

    public void setHomeMenu(List<Block_0> homeMenu) {
        this.homeMenu = homeMenu;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Each list prints through List.toString, which calls each element's own toString, so Block
     * items appear as nested braces; a null list prints as null.
     */
    @Override
    public String toString() {
        return "{" +
                "banner=" + banner +
                ", homeMenu=" + homeMenu +
                ", block_1=" + block_1 +
                ", homeCaptain=" + homeCaptain +
                ", homeJumpMenu=" + homeJumpMenu +
                ", block_4=" + block_4 +
                ", block_5=" + block_5 +
                ", block_6=" + block_6 +
                ", block_7=" + block_7 +
                ", block_8=" + block_8 +
                ", block_10:" + block_10 +
                ", code=" + code +
                ", expire_time=" + expire_time +
                ", msg='" + msg + '\'' +
                ", servertime=" + servertime +
                ", token='" + token + '\'' +
                '}';
    }
}
