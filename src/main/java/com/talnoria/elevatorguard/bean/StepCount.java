/*
 * Holds one step-count record with a long sportDate, a Date, kaluli and km strings and a step
 * number, all reached through getters and setters. The Date constructor sets only today; the empty
 * one leaves today null, sportDate and stepNum at 0 and the strings null.
 */
package com.talnoria.elevatorguard.bean;

import java.util.Date;

public class StepCount {
    private long sportDate;
    private Date today;
    private String kaluli;
    private String km;
    private int stepNum;

    public StepCount(Date date) {
        super();
        this.today = date;
    }

    public StepCount() {
        super();
    }


    public String getKaluli() {
        return kaluli;
    }

    public String getKm() {
        return km;
    }

    public long getSportDate() {
        return sportDate;
    }

    public int getStepNum() {
        return stepNum;
    }

    public Date getToday() {
        return today;
    }


    public void setKaluli(String kaluli) {
        this.kaluli = kaluli;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public void setSportDate(long sportDate) {
        this.sportDate = sportDate;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public void setToday(Date today) {
        this.today = today;
    }
}
