package com.talnoria.elevatorguard.activities.base;

import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.elevatorguard.common.utils.Logger;

/**
 * Base of the pages whose visits are logged: each time the page comes to the front its start is
 * logged, and when it leaves the front its end is logged with the time spent on it.
 */
public class ClickLogActivity extends AppCompatActivity {

    private long pageStartTime;

    /** Load state of the page's content, set by the content (e.g. a web page) and logged at page end. */
    public static class PageStatus {
        /** 1 while the content failed to load, 0 once it loaded. */
        public int errorState;
    }

    public final PageStatus pageStatus = new PageStatus();

    /** The name the page is logged under; the class name unless a page says otherwise. */
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = SystemClock.elapsedRealtime();
        Logger.debug(this, "page start: " + getPageName());
    }

    @Override
    protected void onPause() {
        long duration = SystemClock.elapsedRealtime() - pageStartTime;
        Logger.debug(this, "page end: " + getPageName() + ", " + duration + " ms, error " + pageStatus.errorState);
        super.onPause();
    }
}
