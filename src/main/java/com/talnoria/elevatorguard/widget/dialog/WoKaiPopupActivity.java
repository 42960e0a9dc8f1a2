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

import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.database.bean.BjDspClickLog;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;

import q7.e_2;

import t2.j_2;


/*
 * 我开广告弹窗
 */
public class WoKaiPopupActivity extends Activity implements e_2 {
    private BjDspShowLog dspShowLog;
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
        Logger.info("WoKaiPopupActivity", "request8WindowAd onClick:");
        if (dspShowLog==null) {
            dspShowLog =new BjDspShowLog(null, 25L, (short) 2, 65L);
        }
        dspShowLog.showStatus = 2;
        dspShowLog.endTime = System.currentTimeMillis();
        YaoShiBao.getYaoShiBao().saveBjDspShowLog(dspShowLog);
        dspShowLog = null;
        BjDspClickLog.logClick(25L, null, 65L);
        closeActivity();
    }

    /*
     * ---------------------------生命周期---------------------------
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.info("WoKaiPopupActivity", "onCreate-----");
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        UiUtils.setTransparentStatusBar(this);
        requestAd();

        launching = true;
        runOnUiThread(() -> closeActivity());
    }

    @Override
    public void onDismiss() {
        Logger.info("WoKaiPopupActivity", "request8WindowAd onDismiss:");
        if (dspShowLog!=null) {
            if (dspShowLog.showStatus==0) {
                dspShowLog.showStatus = 1;
            }
            Logger.info("WoKaiPopupActivity", "WoKai onDismiss woKaiDspShowLog.showStatus: " + dspShowLog.showStatus);
            dspShowLog.endTime = System.currentTimeMillis();
            YaoShiBao.getYaoShiBao().saveBjDspShowLog(dspShowLog);
            dspShowLog = null;
        }
        closeActivity();
    }

    @Override
    public void onError(String errorMessage) {
        Logger.info("WoKaiPopupActivity", "request8WindowAd onError:" + errorMessage);
        j_2.getInstance().xhInteractionAd = null;
    }

    @Override
    public void onExposure() {
        Logger.info("WoKaiPopupActivity", "request8WindowAd onExposure:");

        dspShowLog = new BjDspShowLog(null, 25L, (short) 0, 65L);
        requestAd();
        j_2.getInstance().xhInteractionAd = null;
    }

    @Override
    protected void onPause() {
        Logger.info("WoKaiPopupActivity", "onPause-----");
        super.onPause();
    }

    @Override
    public void onReceived(XHInteractionAd xhInteractionAd) {
        Logger.info("WoKaiPopupActivity", "request8WindowAd onReceived:");
        j_2.getInstance().xhInteractionAd = xhInteractionAd;
    }

    @Override
    protected void onResume() {
        Logger.info("WoKaiPopupActivity", "onResume-----");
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
        Logger.info("WoKaiPopupActivity", "onStop-----");
        super.onStop();
    }
}
