/*
 * Holds one ranking row with rank, icon url, nickname and step count, all as strings, plus an isMe
 * flag. The empty constructor leaves the strings null and isMe false.
 */
package com.talnoria.elevatorguard.bean;

/**
 * Step页面 Top bean
 */
public class StepTopBean {

    public String ranking;
    public String iconUrl;
    public String nickname;
    public String stepCount;
    public boolean isMe;

    public StepTopBean(){}

    public StepTopBean(String ranking,String iconUrl,String nickname,String stepCount,boolean isMe){
        this.ranking = ranking;
        this.iconUrl = iconUrl;
        this.nickname = nickname;
        this.stepCount = stepCount;
        this.isMe = isMe;
    }
}
