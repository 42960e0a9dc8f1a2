package com.talnoria.elevatorguard.constant;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnoria.elevatorguard.R;

/**
 * Backend addresses. Nothing is fixed in code: {@link #init} reads R.string.api_host, unless the
 * host prefs hold a host picked earlier (SP_HOST_BJ for the API, SP_HOST_DSP for ads). The login
 * page's server pick changes API_HOST/DSP_HOST at run time; MAIN_HOST, BASE_URL and MAIN_URL follow
 * API_HOST through {@link #setApiHost}.
 */
public class ApiConstants {
    public static String API_HOST = "";
    public static String DSP_HOST = "";
    public static String MAIN_HOST = "";
    public static String BASE_URL = "";
    public static String MAIN_URL = "";
    public static String[] BACKUP_HOSTS = {};
    public static String[] DSP_HOSTS = {};

    public static void init(Context context, SharedPreferences hostPrefs) {
        String host = context.getString(R.string.api_host);
        BACKUP_HOSTS = new String[]{host};
        DSP_HOSTS = new String[]{host};
        setApiHost(hostPrefs.getString("SP_HOST_BJ", host));
        DSP_HOST = hostPrefs.getString("SP_HOST_DSP", host);
    }

    /**
     * After a run-time change of API_HOST, moves MAIN_HOST/BASE_URL/MAIN_URL to it and returns url
     * (built on the old host) on the new host.
     */
    public static String follow(String url) {
        if (API_HOST.equals(MAIN_HOST)) return url;
        String old = MAIN_HOST;
        setApiHost(API_HOST);
        return url.startsWith(old) ? API_HOST + url.substring(old.length()) : url;
    }

    public static void setApiHost(String host) {
        API_HOST = host;
        MAIN_HOST = host;
        BASE_URL = host;
        MAIN_URL = host;
    }
}
