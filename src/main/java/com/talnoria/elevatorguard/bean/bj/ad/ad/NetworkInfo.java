package com.talnoria.elevatorguard.bean.bj.ad.ad;

import android.content.Context;

import com.talnoria.netlistener.IpAddressUtils;
import android.webkit.WebSettings;

public class NetworkInfo {
    /**
     * userAgent
     */
    public String ua;
    public String ip;
    public int ipType;

    /**
     * User agent and IP are read once at construction from the system WebSettings and
     * IpAddressUtils; ipType is always 0.
     */
    public NetworkInfo(Context context) {
        ua = WebSettings.getDefaultUserAgent(context);
        ip = IpAddressUtils.getIpAddress();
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
