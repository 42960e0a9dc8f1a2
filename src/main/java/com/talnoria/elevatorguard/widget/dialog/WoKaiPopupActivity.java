package com.talnoria.elevatorguard.widget.dialog;

import a1.d_2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.YaoShiBao;
import com.xinghui.mob.ad.XHInteractionAd;

import e2.b_2;
import e2.c_2;

import q7.e_2;

import t1.l_2;

import t2.j_2;

import y1.a_2;

/*
 * 我开广告弹窗
 */
public class WoKaiPopupActivity extends Activity implements e_2 {
    private c_2 dspShowLog;
    private volatile boolean launching = false;

    /*
     * 将任务退到后台
     */
    private void closeActivity() {
        moveTaskToBack(true);
        overridePendingTransition(0, 0);
    }

    /*
     * 请求广告
     */
    private void requestAd() {
        d_2.getInstance().request8WindowAd(this, this);
    }

    /*
     * ---------------------------点击监听---------------------------
     */
    @Override
    public void onClick() {
        l_2.i("WoKaiPopupActivity", "request8WindowAd onClick:");
        if (dspShowLog==null) {
            dspShowLog =new c_2(25L, (short) 2, 65L);
        }
        dspShowLog.showStatus = 2;
        dspShowLog.endTime = System.currentTimeMillis();
        YaoShiBao.getYaoShiBao().saveBjDspShowLog(dspShowLog);
        dspShowLog = null;
        b_2.saveClickLog(25L, null, 65L);
        closeActivity();
    }

    /*
     * ---------------------------生命周期---------------------------
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        l_2.i("WoKaiPopupActivity", "onCreate-----");
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        a_2.getFullScreenTools().translucentStatusBar(this);
        requestAd();

        launching = true;
        runOnUiThread(() -> closeActivity());
    }

    @Override
    public void onDismiss() {
        l_2.i("WoKaiPopupActivity", "request8WindowAd onDismiss:");
        if (dspShowLog!=null) {
            if (dspShowLog.showStatus==0) {
                dspShowLog.showStatus = 1;
            }
            l_2.i("WoKaiPopupActivity", "WoKai onDismiss woKaiDspShowLog.showStatus: " + dspShowLog.showStatus);
            dspShowLog.endTime = System.currentTimeMillis();
            YaoShiBao.getYaoShiBao().saveBjDspShowLog(dspShowLog);
            dspShowLog = null;
        }
        closeActivity();
    }

    @Override
    public void onError(String errorMessage) {
        l_2.i("WoKaiPopupActivity", "request8WindowAd onError:" + errorMessage);
        j_2.getInstance().xhInteractionAd = null;
    }

    @Override
    public void onExposure() {
        l_2.i("WoKaiPopupActivity", "request8WindowAd onExposure:");

        dspShowLog = new c_2(25L, (short) 0, 65L);
        requestAd();
        j_2.getInstance().xhInteractionAd = null;
    }

    @Override
    protected void onPause() {
        l_2.i("WoKaiPopupActivity", "onPause-----");
        super.onPause();
    }

    @Override
    public void onReceived(XHInteractionAd xhInteractionAd) {
        l_2.i("WoKaiPopupActivity", "request8WindowAd onReceived:");
        j_2.getInstance().xhInteractionAd = xhInteractionAd;
    }

    @Override
    protected void onResume() {
        l_2.i("WoKaiPopupActivity", "onResume-----");
        if (launching) {
            closeActivity();
        } else {
            if (j_2.getInstance().xhInteractionAd == null || !j_2.getInstance().xhInteractionAd.isReady()) {
                requestAd();
                closeActivity();
            } else {
                j_2.getInstance().xhInteractionAd.show(this);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    private void finishQuietly(Activity activity) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                    @Override
                    public void run() {
                        Activity activity = YaoShiBao.getYaoShiBao().getActivities().lastElement();
                        ComponentName componentName = activity.getIntent().getComponent();
                        String className = componentName != null ? componentName.getClassName() : null;
                        if (className != null && className.contains("com.bytedance.sdk")) {
                            activity.getWindow().getDecorView()
                                    .postDelayed(() -> finishQuietly(activity), 800);
                        }
                        closeActivity();
                    }
                }, 3000);
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        launching = false;
        l_2.i("WoKaiPopupActivity", "onStop-----");
        super.onStop();
    }
}
