/*
 * Network details captured once in the constructor: the default browser user agent from the
 * com.tencent.smtt WebSettings, an IP string from jw.b() and an ipType fixed at 0; toString
 * formats them.
 */
package com.talnoria.elevatorguard.bean.tj.ad.ad;

import android.content.Context;

import com.mercury.sdk.jw;
import com.tencent.smtt.sdk.WebSettings;

public class NetworkInfo {

    public String ua;
    public String ip;

    /**
     * IP地址类型
     */
    public int ipType;

    public NetworkInfo(Context context) {
        ua = WebSettings.getDefaultUserAgent(context);
        ip = jw.b();
        ipType = 0;
    }

    @Override
    public String toString() {
        return "{" +
                "ua:'" + ua + '\'' +
                ", ip:'" + ip + '\'' +
                ", ipType:" + ipType +
                '}';
    }
}
