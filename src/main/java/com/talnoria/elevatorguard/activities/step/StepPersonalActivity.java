/*
 * Shows the personal step screen. onCreate inflates the layout, links the chart view to the text
 * view that displays its values, and builds a title bar whose back action finishes the activity.
 * getServiceConnection creates one ServiceConnection the first time it is called. On connect it
 * posts message 1 to the activity's handler, which holds the activity weakly and passes messages
 * to the base Handler. onStop unbinds that connection if one was ever created.
 */
package com.talnoria.elevatorguard.activities.step;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.base.ClickLogActivity;
import com.talnoria.elevatorguard.activities.step.view.StepShowView;
import com.talnoria.elevatorguard.activities.step.view.StepTextView;
import com.talnoria.elevatorguard.common.utils.UiUtils;

import java.lang.ref.WeakReference;

public class StepPersonalActivity extends ClickLogActivity {

    private StepShowView stepShowView;
    private StepTextView stepTextView;
    private ActivityHandler handler;
    /**
     * Package-private, and assigned only inside getServiceConnection.
     */
    ServiceConnection serviceConnection;

    private void initTitleBar() {
        UiUtils.initTitleBar(findViewById(R.id.title), "我的步数", true, false, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        setContentView(R.layout.activity_step_personal);

        // Created before any connection can exist, because onServiceConnected posts to it.
        handler = new ActivityHandler(this);
        stepShowView = findViewById(R.id.stepShowView);
        stepTextView = findViewById(R.id.stepTextView);
        // Must be linked before the chart first draws or is tapped, because StepShowView calls
        // into stepTextView from onDraw and on touch release.
        stepShowView.setStepTextView(stepTextView);
        initTitleBar();


    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onStop() {
        // Unbinds with the same lazily created connection instance that getServiceConnection
        // returns, if it was ever handed out for a bind.
        if (serviceConnection != null) unbindService(serviceConnection);
        // The unbind runs before super.onStop.
        super.onStop();
    }

    static class ActivityHandler extends Handler {

        /**
         * A weak reference, so messages still queued do not keep a finished activity in memory.
         */
        private final WeakReference<StepPersonalActivity> activityRef;

        public ActivityHandler(StepPersonalActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity reference can be null once the activity has been collected, and it is
            // not used further here.
            StepPersonalActivity activity = activityRef.get();
            super.handleMessage(msg);
        }
    }

    public ServiceConnection getServiceConnection() {
        // One instance is reused, so the object passed to unbindService in onStop is the same one
        // handed out for binding.
        if (serviceConnection == null)
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Message 1 signals that the service has connected.
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
        return serviceConnection;
    }
}
