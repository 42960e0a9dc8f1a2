/*
 * Wraps a CountDownTimer that ticks every 1000 ms, passes the remaining milliseconds to
 * callback.onTime and calls onComplete once display_time has run out. As a lifecycle observer it
 * starts the countdown on ON_CREATE. On ON_STOP it cancels and drops the timer, so a later event
 * cannot restart it and no callback arrives after the stop.
 */
package com.talnoria.elevatorguard.widget;

import android.os.CountDownTimer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.annotation.NonNull;
import callback.LongCallback;

public class AutoTimerState implements LifecycleEventObserver {
    private CountDownTimer timer;

    public AutoTimerState(long display_time, final LongCallback  callback){
        timer = new CountDownTimer(display_time, 1000) {

            @Override
            public void onTick(long advCurrentMillisTime) {
                callback.onTime(advCurrentMillisTime);
            }
            @Override
            public void onFinish() {
                callback.onComplete();
            }
        };
    }
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if(event == Lifecycle.Event.ON_CREATE){
            if(timer != null) timer.start();
        }else if (event == Lifecycle.Event.ON_STOP){
            if(timer != null){
                timer.cancel();
                timer = null;
            }
        }
    }

}
