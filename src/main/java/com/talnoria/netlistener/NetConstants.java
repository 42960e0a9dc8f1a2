package com.talnoria.netlistener;

public class NetConstants {


    public static final String TAG = "NetListener >>>";
    /**
     * Broadcast action registered by init on API 23 and below.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final int MESSAGE_WHAT = 666;
}
