/*
 * Models the top-level reply that Gson builds from the JSON of the default-community request. It
 * holds a status code and msg, a session token with expire_time and servertime, the user's
 * community list, the chosen default community, and some instant-messaging and points data. Nested
 * Communitys and Default_Community objects hold the per-community details, and toString walks into
 * them through their own toString methods.
 */
package com.talnoria.elevatorguard.bean.getdefaultcommunity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetDefaultCommunity implements Serializable {
    private int code;
    /**
     * Stays null if the reply carries no communitys key, so callers should check it before
     * iterating.
     */
    private List<Communitys> communitys;
    private long expire_time;
    private String msg;
    private long servertime;
    private String token;
    private String imDefaultFaceUrl; //im默认头像 没有头像公用的默认头像
    private boolean inDefaultImGroup; //是否有加默认群 true为已加群
    private int remainPoint; //剩余积分
    private String imUserId; //im用户id
    /**
     * Pins the JSON key to default_community, matching the field name, so the key keeps working if
     * the field is renamed.
     */
    @SerializedName("default_community")
    private Default_Community default_community;

    public int getCode() {
        return code;
    }

    public List<Communitys> getCommunitys() {
        return communitys;
    }

    public Default_Community getDefault_community() {
        return default_community;
    }

    public long getExpire_time() {
        return expire_time;
    }

    /**
     * Both IM string getters turn a missing value into an empty string; msg and token are returned
     * as stored and may be null.
     */
    public String getImDefaultFaceUrl() {
        return imDefaultFaceUrl == null ? "" : imDefaultFaceUrl;
    }

    public String getImUserId() {
        return imUserId == null ? "" : imUserId;
    }

    public String getMsg() {
        return msg;
    }

    public int getRemainPoint() {
        return remainPoint;
    }

    public long getServertime() {
        return servertime;
    }

    public String getToken() {
        return token;
    }

    public boolean isInDefaultImGroup() {
        return inDefaultImGroup;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCommunitys(List<Communitys> communitys) {
        this.communitys = communitys;
    }

    public void setDefault_community(Default_Community default_community) {
        this.default_community = default_community;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public void setImDefaultFaceUrl(String imDefaultFaceUrl) {
        this.imDefaultFaceUrl = imDefaultFaceUrl;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public void setInDefaultImGroup(boolean inDefaultImGroup) {
        this.inDefaultImGroup = inDefaultImGroup;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRemainPoint(int remainPoint) {
        this.remainPoint = remainPoint;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // imUserId does not appear in this text; the communitys list prints through List.toString,
        // which calls each entry's toString.
        return "{" +
                "code=" + code +
                ", communitys=" + communitys +
                ", expire_time=" + expire_time +
                ", msg='" + msg + '\'' +
                ", servertime=" + servertime +
                ", token='" + token + '\'' +
                ", imDefaultFaceUrl='" + imDefaultFaceUrl + '\'' +
                ", inDefaultImGroup='" + inDefaultImGroup + '\'' +
                ", remainPoint='" + remainPoint + '\'' +
                ", default_community=" + default_community +
                '}';
    }
}
