// Stand-in for the SenseTime card OCR SDK (not on Maven Central): only the members the app calls.
package com.sensetime.service;

import android.content.Context;

/** Licence service. */
public class a_2 {

    private static a_2 instance;
    private String license = "";
    private String userId = "";

    private a_2(Context context) {
    }

    public static synchronized a_2 h(Context context) {
        if (instance == null) {
            instance = new a_2(context);
        }
        return instance;
    }

    /**
     * Whether the engine may run. The engine checks the licence against its vendor's key; this
     * stand-in holds no such key and no licence is shipped, so every licence is refused.
     */
    public static synchronized boolean licensed() {
        return false;
    }

    /** sets the licence and the user id */
    public void e(String license, String userId) {
        this.license = license == null ? "" : license;
        this.userId = userId == null ? "" : userId;
    }
}
