/*
 * Base for a full-screen liveness dialog that merges its own show/hide with the host Activity's
 * foreground changes into one stream of onResume()/onPause() calls for subclasses. The constructor
 * registers application-wide lifecycle callbacks that react only to the host Activity and only
 * while the dialog is showing. The resumed flag turns duplicate events from the two sources into a
 * single call. The callbacks are dropped on dismiss or host destruction, and close() blocks any
 * later show or resume.
 */
package com.brivono.facelib.liveness;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 全屏活体检测对话框的基类。
 * 对话框显示（onStart）或宿主 Activity 回到前台时调用 onResume()，对话框隐藏（onStop）或宿主 Activity
 * 进入后台时调用 onPause()；两者成对出现。close() 之后对话框不再显示。
 */
public abstract class LivenessDialogBase extends Dialog implements DialogInterface.OnDismissListener {

    /**
     * 创建对话框的 Activity
     */
    protected Context hostContext;

    /**
     * True between a delivered onResume() and its onPause(), so a second resume or pause arriving
     * from the other event source does nothing.
     */
    private boolean resumed = false;
    /**
     * Set only by close(); once true, show() and dispatchResume() return without effect.
     */
    private boolean closed = false;
    /**
     * Non-null only while registered, which happens only when the context is an Activity;
     * onDismiss relies on this for its Activity cast.
     */
    private Application.ActivityLifecycleCallbacks hostCallbacks;

    public LivenessDialogBase(Context context, int theme) {
        super(context, theme);
        hostContext = context;
        setOnDismissListener(this);
        // Registration happens only here, so after a dismiss a later show() gets resume and pause
        // only from onStart and onStop.
        if (context instanceof Activity) {
            final Activity host = (Activity) context;
            hostCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity == host && isShowing()) {
                        dispatchResume();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == host && isShowing()) {
                        dispatchPause();
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity == host) {
                        // The callbacks unregister themselves when the host is destroyed, so the
                        // Application no longer holds a reference to this dialog.
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        hostCallbacks = null;
                    }
                }
            };
            host.getApplication().registerActivityLifecycleCallbacks(hostCallbacks);
        }
    }

    /**
     * 创建界面并 setContentView
     */
    protected abstract void initComponent();

    /**
     * 在 root 中构建界面
     */
    protected abstract void initViews(LinearLayout root);

    /**
     * 对话框可见：开始检测
     */
    protected void onResume() {
    }

    /**
     * 对话框不可见：停止检测
     */
    protected void onPause() {
    }

    private void dispatchResume() {
        if (!resumed && !closed) {
            resumed = true;
            onResume();
        }
    }

    private void dispatchPause() {
        if (resumed) {
            resumed = false;
            onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatchResume();
    }

    @Override
    protected void onStop() {
        // Pause is dispatched first, so subclasses see onPause() before the base Dialog's own stop
        // handling.
        dispatchPause();
        super.onStop();
    }

    @Override
    public void show() {
        if (closed) {
            return;
        }
        super.show();
    }

    /**
     * 结束对话框：关闭并不再显示
     */
    public void close() {
        // The flag is set before dismissing, so neither a later show() nor a resume event can
        // restart detection.
        closed = true;
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 设置窗口：全屏，是否可用返回键取消、是否点击外部取消
     */
    protected void configureWindow(boolean cancelable, boolean canceledOnTouchOutside) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Pauses before unregistering; after this only a new show(), through onStart, can resume
        // the dialog.
        dispatchPause();
        if (hostCallbacks != null) {
            ((Activity) hostContext).getApplication().unregisterActivityLifecycleCallbacks(hostCallbacks);
            hostCallbacks = null;
        }
    }
}
