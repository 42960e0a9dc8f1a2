package com.talnoria.elevatorguard.common.utils.nochtools;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open activities that registered themselves (weakly, so a finished activity is not
 * held), can finish them all, and measures the system bars of a window.
 */
public final class ActivityCollector {

    private static final ActivityCollector INSTANCE = new ActivityCollector();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityCollector() {
    }

    public static ActivityCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        prune();
        for (WeakReference<Activity> ref : activities) {
            if (ref.get() == activity) {
                return;
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    /** Same as {@link #addActivity(Activity)}. */
    public void register(Activity activity) {
        addActivity(activity);
    }

    private void prune() {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a.isFinishing()) {
                it.remove();
            }
        }
    }

    /** Height of the status bar in pixels: the window's top inset, else the system dimension. */
    public int getStatusBarHeight(Window window) {
        View decor = window.getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        if (frame.top > 0) {
            return frame.top;
        }
        return systemDimension(window.getContext().getResources(), "status_bar_height");
    }

    /**
     * Height of the navigation bar in pixels when the window shows one at the bottom (its
     * visible frame ends above the decor view's bottom), else 0.
     */
    public int getNavigationBarHeight(Window window) {
        View decor = window.getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        int decorBottom = decor.getBottom();
        if (decorBottom > 0 && frame.bottom > 0 && frame.bottom < decorBottom) {
            int navHeight = systemDimension(window.getContext().getResources(), "navigation_bar_height");
            return Math.min(navHeight, decorBottom - frame.bottom);
        }
        return 0;
    }

    private static int systemDimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
