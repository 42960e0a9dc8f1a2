/*
 * Runs a per-motion countdown on a main-thread Handler. start() posts a setup step that zeroes the
 * view and schedules tick. Each tick advances progress until it reaches the view's max, then fires
 * the callback once and stops rescheduling. Progress and the view change only inside posted
 * runnables, so they run on the main thread whichever thread calls in.
 */
package com.brivono.livenesslibrary.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 每个动作的超时：start() 从 0 开始每秒前进 step，到 max 时回调 onTimeout()（max 100、step 10 即 10 秒）。
 * stop() 停止计时，reset() 停止并清零。可从任意线程调用。
 */
public class TimeoutController {

    public interface Callback {
        void onTimeout();
    }

    private static final long TICK_MS = 1000;

    private final CircleProgressView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Callback callback;
    /**
     * Touched only inside runnables on the main Looper.
     */
    private int progress;
    /**
     * start/stop/reset each begin a new run; a start posted before a later stop does nothing
     */
    private volatile int runId;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Step and max are read on every tick: with max 100 and step 30, progress goes 30, 60,
            // 90, 120 (shown clamped as 100) and times out on the fourth tick.
            progress += view.step;
            view.setProgress(progress);
            if (progress >= view.max) {
                Callback cb = callback;
                if (cb != null) {
                    cb.onTimeout();
                }
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public TimeoutController(CircleProgressView view) {
        this.view = view;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        // Removing tick first makes a start during a running countdown restart it rather than run
        // two chains.
        handler.removeCallbacks(tick);
        final int myRun = ++runId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (myRun != runId) {
                    return;
                }
                progress = 0;
                view.setProgress(0);
                view.setVisibility(View.VISIBLE);
                handler.removeCallbacks(tick);
                handler.postDelayed(tick, TICK_MS);
            }
        });
    }

    public void stop() {
        runId++;
        handler.removeCallbacks(tick);
    }

    public void reset() {
        runId++;
        handler.removeCallbacks(tick);
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(tick);
                progress = 0;
                view.setProgress(0);
            }
        });
    }
}
