package com.talnoria.elevatorguard.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics entry (events, page views, the signed-in user). No analytics service is
 * linked, so every call is logged.
 */
public class TalkingDataTracker {
    private static final String TAG = "TalkingData";
    private static final TalkingDataTracker INSTANCE = new TalkingDataTracker();

    private final Map<String, Long> pageStarts = new HashMap<>();
    private String userId;

    public static TalkingDataTracker getInstance() {
        return INSTANCE;
    }

    /** Records an event with an optional label and parameters (either may be empty or null). */
    public synchronized void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        Logger.debug(TAG, "event " + eventId + " label=" + label + " params=" + params);
    }

    public synchronized void onPageStart(Activity activity, String pageName) {
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
        Logger.debug(TAG, "page start " + pageName);
    }

    /** Ends a page view; the log shows how long the page was open, if its start was seen. */
    public synchronized void onPageEnd(Activity activity, String pageName) {
        Long start = pageStarts.remove(pageName);
        long duration = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        Logger.debug(TAG, "page end " + pageName + " after " + duration + " ms");
    }

    public synchronized void onUserLogin(String userId) {
        this.userId = userId;
        Logger.debug(TAG, "login " + userId);
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized String getUserId() {
        return userId;
    }
}
