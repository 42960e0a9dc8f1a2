/*
 * Loads a single feed ad at a computed pixel width and shows it in a non-cancelable, centered
 * dialog once the ad has rendered. show() either shows at once or sets isNeedShowWhenLoad and
 * calls load(). load() builds an AdSdkFeed and passes the first holder to addAdView(), which
 * registers a feed listener and calls render(). The listener's onRender marks the dialog loaded
 * and re-enters show(), whose super.show() runs onCreate to attach the ad view and wire the close
 * view. dismiss() resets the loading flags but never isShowed, so one instance shows at most once.
 */
package pro.elrevio.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.talnoria.elevatorguard.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Timer;

import kotlin.Metadata;

import pro.elrevio.ad.bean.AdSdkConfigBean;
import pro.elrevio.ad.listener.OnAdSdkDialogListener;
import pro.elrevio.ad.listener.OnAdSdkFeedListener;
import pro.elrevio.ad.listener.OnLoadAdSdkExpressListener;
import pro.elrevio.ad.util.AdSdkHttpUtil;
import pro.elrevio.ad.util.AdSdkLogger;
import pro.elrevio.ad.util.AdSdkScreenUtil;
import pro.elrevio.ad.util.AdSdkUnitUtil;

/**
 * Four flags hold the state: isCalledPreload means a load has started, isLoaded means the ad
 * rendered, isNeedShowWhenLoad means a show is waiting for the render, and isShowed means
 * super.show() has run.
 */
@Metadata
/**
 * 弹窗
 */
public final class AdSdkDialogCustom extends Dialog {
    private final Activity context;
    private final int widthDp;
    private final OnAdSdkDialogListener onLis;
    private int time;
    /**
     * Created lazily by getTimer() and cancelled in dismiss().
     */
    private Timer timer;

    /**
     * Passes widthDp 0, so the constructor below falls back to 90% of the screen width.
     */
    public AdSdkDialogCustom(Activity activity, OnAdSdkDialogListener onAdSdkDialogListener) {
        this(activity, 0, onAdSdkDialogListener);
        Intrinsics.checkNotNullParameter(activity, "context");
    }

    public AdSdkDialogCustom(Activity activity, int widthDp, OnAdSdkDialogListener onAdSdkDialogListener) {
        super(activity, R.style.adsdk_dialog);
        Intrinsics.checkNotNullParameter(activity, "context");
        this.context = activity;
        this.widthDp = widthDp;
        this.onLis = onAdSdkDialogListener;
        this.time = 5;
        try {
            AdSdkUnitUtil adSdkUnitUtil = AdSdkUnitUtil.INSTANCE;
            // Example at density 3 on a 1080 px screen: 300 dp gives 900 px and is kept, 400 dp
            // gives 1200 px and is clamped to 1080, and 0 dp gives 0, which then becomes 1080 *
            // 0.9 = 972.
            this.widthPx = adSdkUnitUtil.dp2px(activity, getWidthDp());
            int screenWidth = AdSdkScreenUtil.INSTANCE.getScreenWidth(activity);
            if (this.widthPx > screenWidth) {
                this.widthPx = screenWidth;
            }
            // If the screen width reads 0, the clamp above has already forced any positive width
            // to 0. This branch then uses 320 dp, which is 960 px at density 3.
            if (this.widthPx == 0) {
                this.widthPx = screenWidth != 0 ? (int) (((float) screenWidth) * 0.9f) : adSdkUnitUtil.dp2px(activity, 320.0f);
            }
        } catch (Throwable e) {
            AdSdkLogger.Companion.e("pro.elrevio.ad.AdSdkDF2.init:异常");
            // Fixed pixel width used when any of the unit or screen helpers throw.
            this.widthPx = 720;
        }
    }

    /**
     * Does nothing when adHolder is null. The listener must be set before render() so that the
     * render result reaches onRender below.
     */
    private final void addAdView() {
        try {
            AdSdkFeed.AdSdkFeedHolder adSdkFeedHolder = this.adHolder;
            if (adSdkFeedHolder != null) {
                adSdkFeedHolder.setOnFeedListener(new OnAdSdkFeedListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onRender() {
                        try {
                            AdSdkDialogCustom.this.setLoaded(true);
                            if (AdSdkDialogCustom.this.isNeedShowWhenLoad) {
                                // Re-enters show(). isCalledPreload and isLoaded are now both
                                // true, so it reaches super.show(), and that triggers onCreate to
                                // attach the ad view.
                                AdSdkDialogCustom.this.show();
                            }
                            OnAdSdkDialogListener onLis = AdSdkDialogCustom.this.getOnLis();
                            if (onLis != null) {
                                onLis.onLoaded();
                            }
                        } catch (Throwable e) {
                            AdSdkDialogCustom.this.dismiss();
                            OnAdSdkDialogListener onLis2 = AdSdkDialogCustom.this.getOnLis();
                            if (onLis2 != null) {
                                onLis2.onError(AdSdkLogger.Companion.e("pro.elrevio.ad.AdSdkDF2.addAdView:异常"));
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {
                        AdSdkDialogCustom.this.dismiss();
                        // Render failures send the same upload(5, 3) report as load failures.
                        // Clicks send (5, 2) and shows send (5, 1).
                        AdSdkHttpUtil.Companion.upload(5, 3);
                        OnAdSdkDialogListener onLis = AdSdkDialogCustom.this.getOnLis();
                        if (onLis != null) {
                            onLis.onError(AdSdkLogger.Companion.e("pro.elrevio.ad.listener.OnAdSdkFeedListener.onError" + s));
                        }
                    }

                    @Override
                    public void onAdClick() {
                        AdSdkHttpUtil.Companion.upload(5, 2);
                        OnAdSdkDialogListener onLis = AdSdkDialogCustom.this.getOnLis();
                        if (onLis != null) {
                            onLis.onAdClick();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // The caller is told before the dialog closes, which is the opposite order
                        // to the v_jump click handler in onCreate.
                        OnAdSdkDialogListener onLis = AdSdkDialogCustom.this.getOnLis();
                        if (onLis != null) {
                            onLis.onAdClose();
                        }
                        AdSdkDialogCustom.this.dismiss();
                    }
                });
                adSdkFeedHolder.render();
            }
        } catch (Throwable e) {
            dismiss();
            OnAdSdkDialogListener onLis = this.onLis;
            if (onLis != null) {
                onLis.onError(AdSdkLogger.Companion.e("pro.elrevio.ad.AdSdkDF2.addAdView:异常"));
            }
        }
    }

    private final void initView() {
        try {
            View inflate = View.inflate(this.context, R.layout.adsdk_dialog2, null);
            // Back presses and outside taps cannot close the dialog, so the only ways out are the
            // ad's own close and v_jump.
            setCancelable(false);
            // FEATURE_NO_TITLE has to be requested before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setContentView(inflate);
                // Removes the theme's window background so that only the inflated layout is
                // visible.
                window.setBackgroundDrawable(null);
                // The height follows the ad view and the width stays at the resolved widthPx.
                window.setLayout(this.widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With the decor padding cleared, the content spans exactly widthPx.
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
        } catch (Throwable e) {
            dismiss();
            OnAdSdkDialogListener onLis = this.onLis;
            if (onLis != null) {
                onLis.onError(AdSdkLogger.Companion.e("pro.elrevio.ad.AdSdkDF2.initView:异常"));
            }
        }
    }

    /**
     * Holds the first holder from the load result. onCreate only adds its view when isLoaded is
     * true.
     */
    private AdSdkFeed.AdSdkFeedHolder adHolder;

    /**
     * Assigned in onCreate from R.id.adContainer and receives the ad view.
     */
    private ViewGroup adContainer;

    /**
     * Close view. Its size comes from the SDK config when one exists.
     */
    private View v_jump;

    private boolean isCalledPreload;

    private boolean isLoaded;

    private boolean isNeedShowWhenLoad;

    /**
     * Never reset, not even by dismiss(), so a second show() after a real show only reports an
     * error.
     */
    private boolean isShowed;

    /**
     * Resolved once in the constructor. It sets the window width and, converted back to dp, the
     * requested ad width.
     */
    private int widthPx;

    @Override
    public void dismiss() {
        super.dismiss();
        if (this.timer != null) {
            this.timer.cancel();
        }
        // With these flags cleared, a later show() on an instance that never reached super.show()
        // starts a fresh load().
        this.isNeedShowWhenLoad = false;
        this.isLoaded = false;
        this.isCalledPreload = false;
        this.time = 5;
    }

    public final Activity getContext_2() {
        return this.context;
    }

    public final OnAdSdkDialogListener getOnLis() {
        return this.onLis;
    }

    public final Timer getTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
        }
        return this.timer;
    }

    public final int getWidthDp() {
        return this.widthDp;
    }

    public final boolean isLoaded() {
        return this.isLoaded;
    }

    /**
     * isCalledPreload is set first, so a show() that arrives during loading only sets
     * isNeedShowWhenLoad and does not start a second load.
     */
    public final void load() {
        try {
            this.isCalledPreload = true;
            // Requests one ad. Its width is widthPx converted back to dp, so 972 px at density 3
            // asks for 324 dp.
            AdSdkFeed adSdkFeed = new AdSdkFeed(context, 1, AdSdkUnitUtil.INSTANCE.px2dp(context,this.widthPx), new OnLoadAdSdkExpressListener() {
                @Override
                public void onLoaded(List<AdSdkFeed.AdSdkFeedHolder> list) {
                    try {
                        // A null list is a failure. An empty list makes get(0) throw, and the
                        // catch below then dismisses and reports the error.
                        if (list == null) {
                            AdSdkHttpUtil.Companion.upload(5, 3);
                            AdSdkDialogCustom.this.dismiss();
                            OnAdSdkDialogListener onLis = AdSdkDialogCustom.this.getOnLis();
                            if (onLis != null) {
                                onLis.onError(AdSdkLogger.Companion.e("pro.elrevio.ad.listener.OnLoadAdSdkExpressListener.onLoaded:加载失败"));
                                return;
                            }
                            return;
                        }
                        AdSdkDialogCustom.this.adHolder = list.get(0);
                        AdSdkDialogCustom.this.addAdView();
                    } catch (Throwable e) {
                        AdSdkDialogCustom.this.dismiss();
                        OnAdSdkDialogListener onLis2 = AdSdkDialogCustom.this.getOnLis();
                        if (onLis2 != null) {
                            onLis2.onError(AdSdkLogger.Companion.e("pro.elrevio.ad.AdSdkDF2.load:异常"));
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    // Throws if msg is null. That happens outside this callback's try, so no
                    // onError report follows.
                    Intrinsics.checkNotNullParameter(msg, "msg");
                    AdSdkHttpUtil.Companion.upload(5, 3);
                    OnAdSdkDialogListener onLis = AdSdkDialogCustom.this.getOnLis();
                    if (onLis != null) {
                        onLis.onError(AdSdkLogger.Companion.e(msg));
                    }
                    AdSdkDialogCustom.this.dismiss();
                }
            });
            adSdkFeed.stopStatistic();
            adSdkFeed.load();
        } catch (Throwable e) {
            dismiss();
            OnAdSdkDialogListener onLis = this.onLis;
            if (onLis != null) {
                onLis.onError(AdSdkLogger.Companion.e("pro.elrevio.ad.AdSdkDF2.load:异常"));
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            initView();
            View findViewById = findViewById(R.id.adContainer);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.adContainer)");
            this.adContainer = (ViewGroup) findViewById;
            View findViewById2 = findViewById(R.id.v_jump);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.v_jump)");
            this.v_jump = findViewById2;
            AdSdkConfigBean.Data curData = AdSdk.Companion_2.getSConfig();
            // With no config, v_jump keeps its layout size. With one, getDaxiaoTanchuangX sets
            // both its width and its height, so the view is square.
            if (curData != null) {
                ViewGroup.LayoutParams param = this.v_jump.getLayoutParams();

                AdSdkUnitUtil adSdkUnitUtil = AdSdkUnitUtil.INSTANCE;
                param.width = adSdkUnitUtil.dp2px(context,curData.getDaxiaoTanchuangX());
                // Writes to the same LayoutParams object as param, so there is no need to call
                // setLayoutParams again.
                this.v_jump.getLayoutParams().height = adSdkUnitUtil.dp2px(context,curData.getDaxiaoTanchuangX());

            }
            this.v_jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Dismisses before notifying the listener, unlike the feed's onAdClose.
                    dismiss();
                    OnAdSdkDialogListener onLis = AdSdkDialogCustom.this.getOnLis();
                    if (onLis != null) {
                        onLis.onAdClose();
                    }
                }
            });
            // When show() is reached through onRender, isLoaded is true here, so the rendered view
            // is attached and the show is reported.
            if (this.isLoaded) {
                AdSdkFeed.AdSdkFeedHolder adSdkFeedHolder = this.adHolder;
                if (adSdkFeedHolder != null) {
                    this.adContainer.addView(adSdkFeedHolder.getView());
                    try {
                        AdSdkHttpUtil.Companion.upload(5, 1);
                        OnAdSdkDialogListener onLis = this.onLis;
                        if (onLis != null) {
                            onLis.onAdShow();
                        }
                    } catch (Throwable e) {
                        dismiss();
                        OnAdSdkDialogListener onLis2 = this.onLis;
                        if (onLis2 != null) {
                            onLis2.onError(AdSdkLogger.Companion.e("pro.elrevio.ad.AdSdkDF2.addAdView:异常"));
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Unlike the other failure paths, this one reports without calling dismiss(), so the
            // dialog can stay on screen without content.
            OnAdSdkDialogListener onLis3 = this.onLis;
            if (onLis3 != null) {
                onLis3.onError(AdSdkLogger.Companion.e("pro.elrevio.ad.AdSdkDF2.onCreate:异常"));
            }
        }
    }

    public final void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    @Override
    public void show() {
        try {
            // There are three cases. If already shown, an error is reported. If a load has
            // started, the dialog shows only once loaded and otherwise waits for onRender. If no
            // load has started, one is begun with the show pending.
            if (!this.isShowed) {
                if (this.isCalledPreload) {
                    if (this.isLoaded) {
                        // Set before super.show() so that any later call, including one made from
                        // within onCreate, hits the already-shown branch.
                        this.isShowed = true;
                        super.show();
                    } else {
                        this.isNeedShowWhenLoad = true;
                    }
                } else {
                    this.isNeedShowWhenLoad = true;
                    load();
                }
            } else {
                OnAdSdkDialogListener onLis = this.onLis;
                if (onLis != null) {
                    onLis.onError(AdSdkLogger.Companion.e("pro.elrevio.ad.AdsdkDialog1.show:一个广告对象只能show一次"));
                }
            }
        } catch (Throwable e) {
            dismiss();
            OnAdSdkDialogListener onLis2 = this.onLis;
            if (onLis2 != null) {
                onLis2.onError(AdSdkLogger.Companion.e("pro.elrevio.ad.AdSdkDF2.show:异常"));
            }
        }
    }
}
