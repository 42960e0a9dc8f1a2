/*
 * Fixed ad-position ids. ADV_OPEN_LOCK has a long form and an int form, both holding 25, and the
 * two must be kept equal.
 */
package com.talnoria.elevatorguard.bean.bj.ad.ad;

public class AdvSpace {

    /**
     * 主界面浮动窗口
     */
    public static final long ADV_HOME_DIALOG = 3L;
    public static final long ADV_OPEN_LOCK = 25L;
    public static final int ADV_OPEN_LOCK_INT = 25;
    /**
     * 访客界面浮动窗口
     */
    public static final long ADV_VISITOR_DIALOG = 5L;
}
