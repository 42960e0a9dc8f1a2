/*
 * Plain code, type and msg values, each read from a JSON key of the same name.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

public class DislikeInfo {
    public int code;
    public int type;
    public String msg;
}
