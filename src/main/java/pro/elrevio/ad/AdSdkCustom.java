/*
 * Wraps a feed ad in a custom overlay: a spinning indicator, a count with its unit, a skip control
 * and an inner ad container. show() either renders an already loaded holder straight away or shows
 * the overlay with a background, marks a pending show and starts load(). load() builds an
 * AdSdkFeed sized to the screen width, and its onLoaded callback stores the first holder and, if a
 * show is pending, renders it into the same inner container. The fields isCallLoad,
 * isNeedShowWhenLoaded, adContainer and myAdContainer carry state between show() and that
 * callback.
 */
package pro.elrevio.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.Metadata;

import pro.elrevio.ad.bean.AdSdkConfigBean;
import pro.elrevio.ad.listener.OnAdSdkCustomListener;
import pro.elrevio.ad.listener.OnAdSdkFeedListener;
import pro.elrevio.ad.listener.OnLoadAdSdkExpressListener;
import pro.elrevio.ad.util.AdSdkScreenUtil;
import pro.elrevio.ad.util.AdSdkUnitUtil;

@Metadata
public final class AdSdkCustom {
    private final OnAdSdkCustomListener onAdSdkCustomListener;
    private final Context context;
    /**
     * Holder cached by the last successful load; show() prefers it over loading again, and nothing
     * shown here clears it after use.
     */
    private AdSdkFeed.AdSdkFeedHolder adsdkFeedHolder;
    private AdSdkFeed adsdkFeed;

    public final AdSdkFeed getAdsdkFeed() {
        return adsdkFeed;
    }

    public final AdSdkFeed.AdSdkFeedHolder getAdsdkFeedHolder() {
        return adsdkFeedHolder;
    }

    public final Context getContext() {
        return context;
    }

    public final OnAdSdkCustomListener getOnAdSdkCustomListener() {
        return onAdSdkCustomListener;
    }

    // 是否已调用load
    private boolean isCallLoad = false;

    /**
     * 加载广告
     */
    public final void load() {
        // Set before the request so that show() does not start a second load while one is in
        // flight; only the error callback resets it.
        isCallLoad = true;
        int screenWidth = AdSdkScreenUtil.INSTANCE.getScreenWidth(context);// 宽度屏幕宽度
        int px2dp = AdSdkUnitUtil.INSTANCE.px2dp(context, screenWidth);
        // Requested width is the screen width in dp minus 64, e.g. 1080 px at density 3 gives 360
        // dp, so 296 is passed.
        this.adsdkFeed = new AdSdkFeed(context, 1, px2dp - 64, new OnLoadAdSdkExpressListener() {
            @Override
            public void onError(String message) {
                // Clearing the flag on failure lets the next show() call load() again.
                isCallLoad = false;
                onAdSdkCustomListener.onError(message);
            }

            @Override
            public void onLoaded(List<AdSdkFeed.AdSdkFeedHolder> holders) {
                onAdSdkCustomListener.onLoaded();
                if (holders != null && holders.size() > 0) {
                    // Only the first holder is kept; an empty or null list still reports onLoaded
                    // but leaves any pending show waiting.
                    setAdsdkFeedHolder(holders.get(0));
                    // 目前有数据源，留意下是否需要显示
                    if (isNeedShowWhenLoaded) {
                        // Reset first so the pending show is served once, even if a later load
                        // also succeeds.
                        isNeedShowWhenLoaded = false;
                        // adContainer is only set by show() on the no-cache path, so a load
                        // started without a show never renders anything here.
                        if (adContainer != null) {
                            AdSdkFeed.AdSdkFeedHolder holder = getAdsdkFeedHolder();
                            if (holder != null) {
                                holder.showIn(activity, myAdContainer, new OnAdSdkFeedListener() {
                                    @Override
                                    public void onAdClick() {
                                        onAdSdkCustomListener.onAdClick();
                                    }

                                    @Override
                                    public void onAdClose() {
                                        onAdSdkCustomListener.onAdClose();
                                    }

                                    @Override
                                    public void onAdShow() {
                                        onAdSdkCustomListener.onAdShow();
                                    }

                                    @Override
                                    public void onError(String message) {
                                        onAdSdkCustomListener.onError(message);
                                    }

                                    @Override
                                    public void onRender() {
                                        onAdSdkCustomListener.onRender();
                                        // Removes the placeholder background that show() set on
                                        // the inner container once the ad has rendered over it.
                                        if (myAdContainer != null) {
                                            myAdContainer.setBackgroundResource(0);
                                        }
                                    }

                                });
                            }
                        }
                    }
                }

            }
        });
        // Reads the field into a local so both calls act on the feed just created.
        AdSdkFeed adsdkFeed = this.adsdkFeed;
        if (adsdkFeed != null) {
            adsdkFeed.stopStatistic();
        }
        if (adsdkFeed != null) {
            adsdkFeed.load();
        }
    }

    public final void setAdsdkFeed(AdSdkFeed adsdkFeed) {
        this.adsdkFeed = adsdkFeed;
    }

    public final void setAdsdkFeedHolder(AdSdkFeed.AdSdkFeedHolder adsdkFeedHolder) {
        this.adsdkFeedHolder = adsdkFeedHolder;
    }

    /**
     * Fields below are written by show() and read later by the load callback, which can run after
     * show() has returned.
     */
    Activity activity;
    ViewGroup adContainer;
    ViewGroup myAdContainer;
    private int count;
    boolean isNeedShowWhenLoaded;

    /**
     * @param context 上下文
     */
    public AdSdkCustom(Context context, OnAdSdkCustomListener onAdSdkCustomListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onAdSdkCustomListener, "onAdSdkCustomListener");
        this.context = context;
        this.onAdSdkCustomListener = onAdSdkCustomListener;
    }

    /**
     * 显示广告
     *
     * @param activity 当前Activity
     * @param container 视图容器
     * @param bg 背景
     * @param count 数量
     * @param unit 单位
     */
    public final void show(Activity activity, ViewGroup container, int bg, int count, String unit) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(container, "adContainer");
        Intrinsics.checkNotNullParameter(unit, "unit");
        this.activity = activity;

        // The overlay is inflated without a parent and added to the caller's container later, at a
        // time that depends on whether an ad is cached.
        View inflate = View.inflate(activity, R.layout.adsdk_custom, null);

        View iv = inflate.findViewById(R.id.iv);
        Intrinsics.checkNotNullExpressionValue(iv, "inflate.findViewById(R.id.iv)");
        // Spinner rotates about its own centre, one turn per second at constant speed, without end.
        ImageView ivView = (ImageView) iv;
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);// 正数表示执行多少次
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        ivView.setAnimation(rotateAnimation);

        View tv = inflate.findViewById(R.id.tv);
        Intrinsics.checkNotNullExpressionValue(tv, "inflate.findViewById(R.id.tv)");
        TextView tvView = (TextView) tv;
        // The count is turned into text by string concatenation, since an int passed to setText
        // would be treated as a resource id.
        tvView.setText(count + "");

        View tvUnit = inflate.findViewById(R.id.tv_unit);
        Intrinsics.checkNotNullExpressionValue(tvUnit, "inflate.findViewById(R.id.tv_unit)");
        TextView tvUnitView = (TextView) tvUnit;
        tvUnitView.setText(unit);

        myAdContainer = (ViewGroup) inflate.findViewById(R.id.adContainer);

        View jump = inflate.findViewById(R.id.v_jump);
        Intrinsics.checkNotNullExpressionValue(jump, "inflate.findViewById(R.id.v_jump)");
        // 设置大小
        AdSdkConfigBean.Data sConfig = AdSdk.Companion.getSConfig();
        // Without a loaded config the skip view keeps the size from its layout; with one, width
        // and height both take the same configured dp value, making it square.
        if (sConfig != null) {
            ViewGroup.LayoutParams layoutParams = jump.getLayoutParams();
            layoutParams.width = AdSdkUnitUtil.INSTANCE.dp2px(context, sConfig.getDaxiaoTanchuangX());
            jump.getLayoutParams().height = AdSdkUnitUtil.INSTANCE.dp2px(context, sConfig.getDaxiaoTanchuangX());
        }
        jump.setOnClickListener(new View.OnClickListener() { // skip
            @Override
            public final void onClick(View v) {
                // Skipping empties the whole caller container, not only this overlay, and then
                // reports a close.
                container.removeAllViews();
                onAdSdkCustomListener.onAdClose();
            }
        });

        // 判定是否有缓存
        if (adsdkFeedHolder != null) {
            AdSdkFeed.AdSdkFeedHolder holder = adsdkFeedHolder;
            // With a cached holder the overlay is added only once the ad renders or fails, so the
            // container stays empty until one of those callbacks arrives.
            holder.showIn(activity, myAdContainer, new OnAdSdkFeedListener() {
                @Override
                public void onAdClick() {
                    onAdSdkCustomListener.onAdClick();
                }

                @Override
                public void onAdClose() {
                    onAdSdkCustomListener.onAdClose();
                }

                @Override
                public void onAdShow() {
                    onAdSdkCustomListener.onAdShow();
                }

                @Override
                public void onError(String message) {
                    onAdSdkCustomListener.onError(message);
                    // 显示自身结构
                    container.addView(inflate);
                }

                @Override
                public void onRender() {
                    onAdSdkCustomListener.onRender();
                    container.addView(inflate);
                }
            });
        } else {
            // Without a cached ad the overlay appears at once, showing the spinner and the
            // background until the load callback fills myAdContainer.
            container.addView(inflate);
            // 显示背景
            if (myAdContainer != null) {
                myAdContainer.setBackgroundResource(bg);
            }
            // 未加载广告，加载完成后显示
            isNeedShowWhenLoaded = true;
            this.adContainer = container;
            this.count = count;
            // 在未加载时加载广告
            if (!isCallLoad) {
                load();
            }
        }
    }
}
