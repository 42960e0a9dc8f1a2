/*
 * Static UI helpers for the app: toasts, Glide image loading, unit conversion, screen-width
 * density adaptation, status-bar styling, title-bar setup, and the routing of ad clicks and jump
 * links. adaptScreenWidth rewrites the shared DisplayMetrics, and dpToPixel, spToPx and the px
 * converters read those same metrics, so their results depend on whether adaptation has run. Ad
 * and jump clicks go from handleAdvMat to handleJump, then by jump type to handleWebUrl,
 * openCustomScheme or a direct activity start. Those paths record the outcome on the BjDspClickLog
 * through BjDspClickLog.saveClickLog. KeyboardResizeHelper resizes an activity's content view on
 * its own, from layout callbacks.
 */
package com.talnoria.elevatorguard.common.utils;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import androidx.annotation.StringRes;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.find.MessageBoardActivity2;
import com.talnoria.elevatorguard.activities.WebActivity;
import com.talnoria.elevatorguard.activities.find.ProjectPhoneActivity;
import com.talnoria.elevatorguard.bean.Jump;
import com.talnoria.elevatorguard.bean.ShareWXBean;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.common.TitleViewException;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.database.bean.BjDspClickLog;
import com.talnoria.elevatorguard.fragment.main.GameCenterActivity;
import com.talnoria.elevatorguard.fragment.main.activity.CcbActivity;
import com.talnoria.elevatorguard.fragment.main.activity.ResidentsCommitteeActivity;
import com.talnoria.elevatorguard.help.ScreenAdHelper;
import com.talnoria.elevatorguard.wxapi.ShareType;
import com.talnoria.elevatorguard.wxapi.WxShareHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.tencent.qcloud.tuikit.timcommon.util.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutionException;

public class UiUtils {
    /**
     * Original scaledDensity of the device, kept so that the user's font-scale ratio survives when
     * adaptScreenWidth overwrites the metrics; a config-change callback refreshes it.
     */
    private static float cachedScaledDensity;
    /**
     * Original density of the device, captured on the first adaptScreenWidth call; 0 means nothing
     * has been captured yet.
     */
    private static float cachedDensity;

    /**
     * Supplies the page data the title-bar share button needs; the share path reads only the title
     * and URL, and shows a toast instead of sharing while either is null.
     */
    public interface ShareInfo {
        String getPageTitle();

        Bitmap getThumbnail();

        String getPageUrl();
    }

    /**
     * Raises ScreenAdHelper's static skipScreenAd flag before handing control to another app, then
     * starts an implicit intent built from the action and data for a result.
     */
    public static void startExternalActivityForResult(Activity activity, String action, Uri data,
            int requestCode) {
        ScreenAdHelper.skipScreenAd = true;
        activity.startActivityForResult(new Intent(action, data), requestCode);
    }

    /**
     * Callback target for the async token request; when the token is null nothing starts, so the
     * click produces no page.
     */
    private static void startWebWithToken(Intent intent, Activity activity, Uri data,
            AdvMat advMat, String token) {
        if (token != null) {
            intent.setClass(activity, WebActivity.class);
            intent.putExtra("url", data.toString());
            intent.putExtra("token", token);
            if (advMat != null) {
                intent.putExtra("AdvMat", advMat);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * True only for http or https URIs whose lowercased host is exactly one fixed host or ends
     * with a dot plus that host; URIs without a host, or with any other scheme, give false.
     */
    private static boolean isWaimaiHost(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("robot.liftguard.top") || host.endsWith(".robot.liftguard.top");
    }

    /**
     * The view argument is not used; the check stops a share from starting before the page has
     * loaded its title and URL.
     */
    private static void onShareClick(ShareInfo info, View v) {
        if (info.getPageTitle() == null || info.getPageUrl() == null) {
            UiUtils.showToastOnUiThreadWithDuration("还没准备好哦，请稍后再试", Toast.LENGTH_SHORT);
        } else {
            shareToWeChatFriends(info);
        }
    }

    /**
     * Uses the application context so the toast holds no activity, and centres it with zero
     * offsets; it must run on the main thread, which is why public callers post it through
     * ThreadUtils.
     */
    private static void showCenteredToastWithDuration(final CharSequence content,
            final int duration) {
        Toast toast = Toast.makeText(YaoShiBao.getAppContext(), content, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    private static void showCenteredToast(final CharSequence content) {
        Toast toast = Toast.makeText(YaoShiBao.getAppContext(), content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Resource-id variant of the centred toast; the id is resolved by Toast.makeText against the
     * application context.
     */
    private static void showCenteredToastRes(final int res, final int duration) {
        Toast toast = Toast.makeText(YaoShiBao.getAppContext(), res, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 同步封装Glide获取 Bitmap
     *
     * @param url 地址或本地图片路径
     * @return Bitmap
     */
    public static Bitmap loadBitmapSync(String url, int width, int height) {
        // Blocks until Glide has decoded the image at the requested size, so it has to be called
        // off the main thread because Glide's future get rejects main-thread calls; returns null
        // if the load fails or the thread is interrupted.
        try {
            Bitmap result =
                    Glide.with(YaoShiBao.getInstance())
                            .asBitmap()
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .load(url).submit(width, height).get();
            return result;
        } catch (final ExecutionException e) {
            e.printStackTrace();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void loadActivityImage(Activity activity, int placeholderId, ImageView imageView,
            RequestListener<Bitmap> listener) {
        if (null == activity || activity.isFinishing()) {
            return;
        }
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
        Glide.with(activity)
                .asBitmap()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeholderId)
                .load("")
                .listener(listener)
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .into(imageView);
    }

    public static void loadActivityImageUrl(Activity activity, int placeholderId, String url,
            ImageView imageView, RequestListener<Bitmap> listener) {
        if (null == activity || activity.isFinishing()) {
            return;
        }
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
        Glide.with(activity)
                .asBitmap()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeholderId)
                .load(url)
                .listener(listener)
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .into(imageView);
    }

    public static void loadContextImage(Context context, int placeholderId, String url,
            ImageView imageView, RequestListener<Bitmap> listener) {
        if (null == context) {
            return;
        }
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
        Glide.with(context)
                .asBitmap()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeholderId)
                .load(url)
                .listener(listener)
                .transition(BitmapTransitionOptions.withCrossFade(factory))
                .into(imageView);
    }

    public static void loadImageIntoTarget(Context context, String url,
            CustomViewTarget<ImageView, Bitmap> target) {
        if (null == context) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .load(url)
                .into(target);
    }

    public static void loadImageFile(File file, ImageView imageView) {
        Glide.with(YaoShiBao.getInstance())
                .asBitmap()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .load(file)
                .into(imageView);
    }

    /**
     * px-dp转换
     *
     * @param pxValue px值
     * @return dp值
     */
    public static int pxToDp(float pxValue) {
        // Divides by the current density and rounds half up, e.g. 30 px at density 3.0 gives 30 /
        // 3 + 0.5 = 10.5, truncated to 10 dp.
        float density = YaoShiBao.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * px-sp转换
     *
     * @param pxValue px值
     * @return sp值
     */
    public static int pxToSp(float pxValue) {
        // Same rounding as pxToDp but uses scaledDensity, so the user's font scale is included: 42
        // px at 3.3 gives 12.73 + 0.5, truncated to 13 sp.
        float fontScale = YaoShiBao.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据默认宽度进行适配，默认以360dp为标注.
     *
     * @param activity 上下文引用
     */
    public static void adaptToDefaultWidth(Activity activity) {
        // Treats the screen as 360 dp wide, so layouts drawn for a 360 dp design fill the width.
        adaptScreenWidth(activity, 360);
    }

    /**
     * 根据传入宽度进行适配.
     *
     * @param activity  当前activity的上下文
     * @param targetDpi 设计图宽度(dp)
     */
    public static void adaptScreenWidth(Activity activity, int targetDpi) {
        // Edits both the application's and the activity's DisplayMetrics in place, so every later
        // dp or sp conversion in the process, including dpToPixel here, uses the adapted values.
        final DisplayMetrics systemMetrics = YaoShiBao.getInstance().getResources().getDisplayMetrics();
        // The original values are cached only once, because on later calls systemMetrics already
        // holds the adapted density; caching again would lose the device's real font-scale ratio.
        if (cachedDensity == 0) {
            cachedDensity = systemMetrics.density;
            cachedScaledDensity = systemMetrics.scaledDensity;
            YaoShiBao.getInstance().registerComponentCallbacks(
                    new ComponentCallbacks() {
                        @Override
                        public void onConfigurationChanged(Configuration newConfig) {
                            // Every configuration change refreshes the cached scaledDensity, so
                            // a lowered font scale is picked up as well.
                            if (newConfig != null) {
                                cachedScaledDensity =
                                        YaoShiBao.getInstance().getResources().getDisplayMetrics().scaledDensity;
                            }
                        }

                        @Override
                        public void onLowMemory() {
                        }
                    });
        }
        // Density is chosen so the full pixel width equals targetDpi dp, e.g. 1080 px / 360 = 3.0.
        final float targetDensity = systemMetrics.widthPixels / (float) targetDpi;
        // Keeps the user's font scale: if the device had scaledDensity 3.45 at density 3.0, the
        // ratio 1.15 gives 3.0 × 1.15 = 3.45 at the new density.
        final float targetScaledDensity = targetDensity * (cachedScaledDensity / cachedDensity);
        // densityDpi follows the baseline of 160 dpi per density unit, so density 3.0 becomes 480.
        final int targetDensityDpi = (int) (160 * targetDensity);

        systemMetrics.density = targetDensity;
        systemMetrics.scaledDensity = targetScaledDensity;
        systemMetrics.densityDpi = targetDensityDpi;

        // The activity's Resources carry their own DisplayMetrics, so they are set as well;
        // otherwise views inflated by the activity would use the old density.
        final DisplayMetrics appMetrics = activity.getResources().getDisplayMetrics();
        appMetrics.density = targetDensity;
        appMetrics.scaledDensity = targetScaledDensity;
        appMetrics.densityDpi = targetDensityDpi;
    }

    /**
     * 将配置中的 densityDpi 恢复为设备最初的值.
     *
     * @param context context
     */
    public static void applyInitialDensityDpi(Context context) {
        // Runs only above API 23; on older releases the configuration is left untouched.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Configuration configuration = context.getResources().getConfiguration();
            // 使用最初的densityDpi，同时屏蔽掉字体变化对应用内dpi的影响
            int initialDensityDpi = getInitialDisplayDensity();
            // getInitialDisplayDensity returns -1 when its reflection fails, so the configuration
            // is changed only when a real value was read.
            if (initialDensityDpi > 0) {
                configuration.densityDpi = initialDensityDpi;
                context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            }
        }
    }


    /**
     * Below API 21 nothing changes; from API 23 the layout extends under the bar and the icons
     * turn dark before the bar colour is cleared.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置状态栏的样式为黑色或者白色字体
     *
     * @param window      Activity的window
     * @param dark        为 false 时在小米、魅族上使用深色状态栏图标
     * @param barTextDark 与 dark 同为 false 时启用浅色状态栏（深色字体），仅适用于Android 6.0及以上
     */
    public static void setStatusBarStyle(Window window, boolean dark, boolean barTextDark) {

        // The light-status-bar flag, which gives dark icons, is set only when dark and barTextDark
        // are both false; every other pair gets plain fullscreen-stable layout.
        View decorView = window.getDecorView();
        int visibility = !dark && !barTextDark
                ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // On API 23 and above the reflective vendor hooks get the inverse of dark; each returns
        // false without error when its hidden field or method is absent, so the standard flags
        // below still apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setMiuiStatusBarDark(window, !dark);
            setMeizuStatusBarDark(window, !dark);
            decorView.setSystemUiVisibility(visibility);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below API 23 the icon colour cannot be changed, so for a light bar a fixed parsed
            // colour replaces the transparent one instead.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (dark) {
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.setStatusBarColor(Color.parseColor("#4f000000"));
            }
        }
    }

    /**
     * 分享到微信好友
     */
    private static void shareToWeChatFriends(UiUtils.ShareInfo info) {
        // The page URL is passed both as the link and as the third argument, with the title in
        // between; the result callback does nothing.
        WxShareHelper.getInstance().shareWebpage(
                info.getPageUrl(), info.getPageTitle(), info.getPageUrl(), ShareType.FRIENDS,
                UiUtils::onWeChatShareResult);
    }

    private static void onWeChatShareResult(boolean result) {
    }

    /**
     * 弹出Toast
     *
     * @param resId    资源id
     * @param duration 持续时间
     */
    public static void showToastOnUiThreadRes(@StringRes final int resId, final int duration) {
        // 要在UI线程中运行
        final Runnable toastRunnable = () -> showCenteredToastRes(resId, duration);
        // The resource id is not checked, unlike the text variants, which drop empty content.
        ThreadUtils.runOnUiThread(toastRunnable);
    }

    /**
     * 弹出Toast
     *
     * @param content 文字内容
     */
    public static void showToastOnUiThread(final CharSequence content) {
        // Null or empty text is dropped before posting, so no blank toast is shown.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> showCenteredToast(content));
    }

    /**
     * 弹出Toast
     *
     * @param content  文字内容
     * @param duration 持续时间
     */
    public static void showToastOnUiThreadWithDuration(final CharSequence content,
            final int duration) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> showCenteredToastWithDuration(content, duration));
    }

    /**
     * sp转px
     *
     * @param spValue sp值
     * @return px值
     */
    public static int spToPx(float spValue) {
        // Multiplies by scaledDensity and rounds half up: 14 sp at 3.3 gives 46.2 + 0.5, truncated
        // to 46 px.
        float fontScale = YaoShiBao.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Shares the bean's bitmap as an image to a friend, with the bean's title used for both text
     * arguments; the caller's listener gets the result.
     */
    public static void shareBeanToWeChatFriends(ShareWXBean shareWXBean, WxShareHelper.ShareListener shareListener) {
        WxShareHelper.getInstance().shareImage(
                shareWXBean.getBitmap(), shareWXBean.getTitle(), shareWXBean.getTitle(), ShareType.FRIENDS,
                shareListener);
    }

    /**
     * 设置 魅族 手机 状态栏文字或图标颜色为深色.
     *
     * @param window       窗口
     * @param enabledColor true 设置深色字体
     * @return 是否设置成功
     */
    public static boolean setMeizuStatusBarDark(Window window, boolean enabledColor) {
        // Returns false when the window is null or when any reflective step throws, e.g. because
        // the hidden fields do not exist on this build.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are looked up on the framework LayoutParams class; the flag bit is
                // read statically, hence the null receiver on the getInt below.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Sets or clears only that bit inside the vendor flag word, so other bits stored
                // there are kept.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (enabledColor) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                // The changed LayoutParams take effect only once they are handed back through
                // setAttributes.
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception ignored) {

            }
        }
        return result;
    }

    /**
     * 设置 小米 手机 状态栏文字或图标颜色为深色
     *
     * @param window       窗口
     * @param enabledColor true 设置深色字体
     * @return 是否设置成功
     */
    public static boolean setMiuiStatusBarDark(Window window, boolean enabledColor) {
        boolean result = false;
        if (window != null) {
            // The window's runtime class is used so the vendor's setExtraFlags method on the
            // concrete Window can be found.
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                // The flag constant comes from a vendor-specific class; Class.forName throws on
                // other builds and the catch turns that into false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlagsMethod;
                setExtraFlagsMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes (value, mask): passing the flag as both sets it, while
                // passing 0 with the flag as mask clears only that bit.
                if (enabledColor) {
                    // 状态栏透明且黑色字体
                    setExtraFlagsMethod.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    // 清除黑色字体
                    setExtraFlagsMethod.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception ignored) {

            }
        }
        return result;
    }

    /**
     * Overwrites the cached font-scale value that adaptScreenWidth uses for its ratio, and returns
     * the value it was given.
     */
    static float setCachedScaledDensity(float cachedScaledDensity) {
        UiUtils.cachedScaledDensity = cachedScaledDensity;
        return cachedScaledDensity;
    }


    /**
     * 将 Bitmap 压缩为 PNG 字节数组
     *
     * @param bmp         bitmap
     * @param needRecycle 压缩后是否回收 bitmap
     * @return PNG 字节数组
     */
    public static byte[] bitmapToPngBytes(final Bitmap bmp, final boolean needRecycle) {
        // The stream is in memory, so closing it cannot lose data; the close exception is only
        // printed.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after compress has written every byte, so the returned array stays
        // valid; with needRecycle true the caller must not use bmp again.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a colour with each channel drawn at random from 50 to 200 inclusive (50 +
     * nextInt(151)), avoiding near-black and near-white.
     */
    public static int randomColor() {

        Random random = new Random();
        int r, g, b;
        final int r_color_range_min = 50;
        final int g_color_range_min = 50;
        final int b_color_range_min = 50;
        final int r_color_range_len = 151;
        final int g_color_range_len = 151;
        final int b_color_range_len = 151;
        r = r_color_range_min + random.nextInt(r_color_range_len);
        g = g_color_range_min + random.nextInt(g_color_range_len);
        b = b_color_range_min + random.nextInt(b_color_range_len);
        return Color.rgb(r, g, b);
    }

    /**
     * Rounded rectangle with a 6 dp corner radius and a fresh random fill on each call.
     */
    private static Drawable createRoundedDrawable() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(UiUtils.dpToPixel(6));
        shape.setColor(UiUtils.randomColor());
        return shape;
    }

    /**
     * Two independent rounded drawables are created, so the pressed and normal looks usually
     * differ in colour, though by chance they may match.
     */
    private static Drawable createPressedDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        int[] pressed = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        Drawable pressedDrawable = createRoundedDrawable();
        // An empty state set matches any state, so it acts as the fallback; StateListDrawable
        // takes the first match, so it must be added after the pressed entry.
        int[] disabled = new int[]{};
        Drawable disabledDrawable = createRoundedDrawable();
        drawable.addState(pressed, pressedDrawable);
        drawable.addState(disabled, disabledDrawable);
        return drawable;
    }

    /**
     * Builds a padded, centred, white-text view with a random pressed background; it has no size
     * or layout params, which the caller sets.
     */
    public static TextView createTextButton(Context context) {
        final TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        final int dp6 = dpToPixel(6);
        textView.setPadding(dp6, dp6, dp6, dp6);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundDrawable(createPressedDrawable());
        // Clicking shows the button's current text as a short centred toast; with empty text
        // nothing is shown.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UiUtils.showToastOnUiThreadWithDuration(textView.getText(), Toast.LENGTH_SHORT);
            }
        });
        return textView;
    }

    /**
     * Multiplies by the current density and rounds half up, e.g. 6 dp at 2.75 gives 16.5 + 0.5,
     * truncated to 17 px; after adaptScreenWidth it uses the adapted density.
     */
    public static int dpToPixels(float dp) {
        Resources resources = YaoShiBao.getAppContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float px = dp * (displayMetrics.density) + 0.5f;
        return (int) px;
    }

    /**
     * Same computation as dpToPixels; both read the application's DisplayMetrics.
     */
    public static int dpToPixel(float dp) {
        Resources resources = YaoShiBao.getAppContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float px = dp * (displayMetrics.density) + 0.5f;
        return (int) px;
    }

    /**
     * 通过反射获取最初的DisplayDensity，失败时返回 -1.
     *
     * @return densityDpi
     */
    public static int getInitialDisplayDensity() {
        // -1 is the failure result that applyInitialDensityDpi checks for; any exception in the
        // reflective chain leaves it unchanged.
        int densityDpi = -1;
        try {
            Class wm = Class.forName("android.view.WindowManagerGlobal");
            //获取windowManagerGlobal对象的getWindowManagerService方法
            Method getWindowManagerService = wm.getMethod("getWindowManagerService");
            getWindowManagerService.setAccessible(true);
            //反射执行该方法 返回的就是iWindowManager
            Object iWindowManager = getWindowManagerService.invoke(wm);

            //执行iWindowManager的getInitialDisplayDensity方法 获取最初的densityDpi
            Method getInitialDisplayDensity = iWindowManager.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensity.setAccessible(true);
            // Asks the window manager service for the factory density of the default display,
            // which does not change when the user picks a different display size.
            densityDpi = (int) getInitialDisplayDensity.invoke(iWindowManager, Display.DEFAULT_DISPLAY);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return densityDpi;
    }

    /**
     * 获得状态栏的高度
     *
     * @param context 上下文
     * @return 状态栏高度，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {

        // Looks up the framework's status-bar dimension by name; if the id is not found the method
        // returns 0 rather than -1.
        int statusHeight = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusHeight = 0;
        }
        return statusHeight;
    }


    /**
     * 处理url
     */
    public static boolean handleWebUrl(Activity activity, String url, BjDspClickLog bjDspClickLog, AdvMat advMat) {
        // Returns false when the activity is null or the URL is empty; every other branch returns
        // true, including the async one, before the page is shown.
        if (null != activity) {
            Intent intent = new Intent();
            // The click log is attached to every intent that reaches WebActivity, but not to the
            // external-browser intent in the first branch.
            Bundle bundle = new Bundle();
            bundle.putParcelable("BjDspClickLog", bjDspClickLog);
            intent.putExtras(bundle);

            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                // Links starting with this fixed prefix open in an external viewer and the log is
                // saved at once with status 0, so bjDspClickLog must be non-null on this path.
                if (url.startsWith("http://weidian.com") || url.startsWith("https://weidian.com")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    bjDspClickLog.openLinkStatus = 0;
                    BjDspClickLog.saveClickLog(bjDspClickLog);
                    return true;
                }
                // Links to the fixed host first need a token; the intent is opened from the
                // callback, and nothing opens if the token comes back null.
                if (isWaimaiHost(uri)) {
                    ApiClient.requestWaimaiToken(activity, t -> {
                        startWebWithToken(intent, activity, uri, advMat, t);
                    });
                    return true;
                }
                // Every other non-empty URL opens in WebActivity, with the AdvMat attached only
                // when one was given.
                intent.setClass(activity, WebActivity.class);
                intent.putExtra("url", uri.toString());
                if (advMat != null) {
                    intent.putExtra("AdvMat", advMat);
                }
                activity.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * 解析 intent 链接并打开能处理它的页面
     *
     * @param activity 当前 activity
     */
    public static void openIntentUri(Activity activity, String url) {
        Intent intent = null;
        try {
            // Parses an intent: URI into a full Intent; a malformed string only prints the
            // exception and nothing starts.
            intent = Intent.parseUri(url,
                    Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Dropping the explicit component and selector from the parsed URI makes resolution go
            // through intent filters that accept the BROWSABLE category.
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= 15) {
                intent.setSelector(null);
            }

            // Starting happens only when at least one activity matches, so an unhandled link does
            // nothing instead of throwing ActivityNotFoundException.
            if (activity.getPackageManager().queryIntentActivities(intent, 0)
                    .size() > 0) {
                activity.startActivity(intent);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开Fragment对应activity的其它app android
     */
    public static void openIntentUriFromFragment(Fragment fragment, String url) {
        // Same resolution as openIntentUri, but started from the fragment; getActivity is
        // dereferenced, so the fragment must be attached.
        Intent intent = null;
        try {
            intent = Intent.parseUri(url,
                    Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= 15) {
                intent.setSelector(null);
            }

            if (fragment.getActivity().getPackageManager().queryIntentActivities(intent, 0)
                    .size() > 0) {
                fragment.startActivity(intent);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过自定义scheme打开第三方App
     */
    public static void openCustomSchemeFromFragment(Fragment fragment, String url) {
        // Any failure, including no app for the scheme or an unattached fragment, is caught and
        // reported with the not-installed toast.
        Logger.warn("yxx", "处理自定义scheme-->" + url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK launches the handler in its own task; SINGLE_TOP reuses an existing top
            // instance of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UiUtils.showToastOnUiThreadWithDuration("您所打开的第三方App未安装！", Toast.LENGTH_SHORT);
        }
    }


    /**
     * 打开第三方链接
     */
    public static boolean openCustomScheme(Activity activity, String url, BjDspClickLog bjDspClickLog) {
        // Unlike the fragment version, this records the outcome in the click log and returns
        // whether the start succeeded.
        Logger.warn("goSchemeActivity", "处理自定义scheme-->" + url);
        boolean openSuccess = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            // openLinkStatus is 0 on success and 1 on failure, and the log is saved in both cases.
            bjDspClickLog.openLinkStatus = 0;
        } catch (Exception e) {
            e.printStackTrace();
            bjDspClickLog.openLinkStatus = 1;
            UiUtils.showToastOnUiThreadWithDuration("您所打开的第三方App未安装！", Toast.LENGTH_SHORT);
            openSuccess = false;
        }
        // Saved after the try so both the success status 0 and the failure status 1 are written.
        BjDspClickLog.saveClickLog(bjDspClickLog);
        return openSuccess;
    }

    /**
     * The title bar must be a ConstraintLayout holding the referenced child ids; one listener is
     * shared by the back, close and right-title views, so it has to tell them apart by view id.
     */
    public static void initTitleBar(View titleBar, String title, boolean showLeft, boolean showClose,
            String rightTitle, View.OnClickListener clickListener, final ShareInfo shareInfo) {

        // Passing the wrong view fails fast with an exception here, before any child lookup.
        if (!(titleBar instanceof ConstraintLayout)) {
            throw new TitleViewException("titleView error, please check initTitle is called right");
        }

        ConstraintLayout titleView = (ConstraintLayout) titleBar;

        // A null title leaves the title view exactly as the layout defined it; only a non-null
        // title makes it visible.
        if (title != null) {
            TextView tvTitle = titleView.findViewById(R.id.tv_title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        if (showLeft) {
            ImageView ivBack = titleView.findViewById(R.id.iv_back);
            ivBack.setVisibility(View.VISIBLE);
            // A null listener leaves any existing click handler in place.
            if (clickListener != null) {
                ivBack.setOnClickListener(clickListener);
            }
        } else {
            titleView.findViewById(R.id.iv_back).setVisibility(View.GONE);
        }

        if (showClose) {
            ImageView ivClose = titleView.findViewById(R.id.iv_close);
            ivClose.setVisibility(View.GONE);
            if (clickListener != null) {
                ivClose.setOnClickListener(clickListener);
            }
        } else {
            titleView.findViewById(R.id.iv_close).setVisibility(View.GONE);
        }

        if (rightTitle != null) {
            TextView tvRight = titleView.findViewById(R.id.tv_right);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightTitle);
            if (clickListener != null) {
                tvRight.setOnClickListener(clickListener);
            }
        } else {
            titleView.findViewById(R.id.tv_right).setVisibility(View.GONE);
        }

        // The share button is shown only with a ShareInfo; the click goes through onShareClick,
        // which waits for title and URL.
        if (shareInfo != null) {
            ImageView ivShare = titleView.findViewById(R.id.iv_title_share);
            ivShare.setVisibility(View.VISIBLE);
            ivShare.setOnClickListener(v -> onShareClick(shareInfo, v));
        } else {
            titleView.findViewById(R.id.iv_title_share).setVisibility(View.GONE);
        }
    }

    /**
     * Routes by jump type: 0 opens an external app, 1 a web URL, 2 a named in-app page, 6 a custom
     * scheme; other types, a null jump or an empty link return false.
     */
    public static boolean handleJump(Activity activity, Jump jump, BjDspClickLog bjDspClickLog, AdvMat advMat) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("BjDspClickLog", bjDspClickLog);
        intent.putExtras(bundle);

        // The null and empty checks run after the intent is built; a false return means nothing
        // was opened.
        if (jump == null || TextUtils.isEmpty(jump.getLink()))

            return false;

        switch (jump.getType()) {
            // Type 0 starts an external viewer directly and logs status 0; bjDspClickLog must be
            // non-null here.
            case 0:
                //调起其他应用
                Uri uri = Uri.parse(jump.getLink());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                bjDspClickLog.openLinkStatus = 0;

                BjDspClickLog.saveClickLog(bjDspClickLog);
                return true;
            // Type 1 hands everything to handleWebUrl, including its return value.
            case 1:
                return handleWebUrl(activity, jump.getLink(), bjDspClickLog, advMat);
            // For type 2 the link is a page key, not a URL; known keys start an activity and
            // return true.
            case 2:
                String link = jump.getLink();
                switch (link) {
                    case "propertyTel": // 物业电话
                        //跳转到项目电话列表
                        intent.setClass(activity, ProjectPhoneActivity.class);
                        activity.startActivity(new Intent(activity, ProjectPhoneActivity.class));
                        break;
                    case "health":  // 健康码
                        break;
                    case "WaiMai": // 微店
                        // The key text itself is passed to handleWebUrl as the URL, without an
                        // AdvMat.
                        return handleWebUrl(activity, link, bjDspClickLog, null);
                    case "CCB": // 建行
                        intent.setClass(activity, CcbActivity.class);
                        activity.startActivity(new Intent(activity, CcbActivity.class));
                        break;

                    case "LeaveMessage": // 留言
                        // The message board requires a current community; without one a toast is
                        // shown and false returned.
                        if (null == YaoShiBao.getCommunity()) {
                            UiUtils.showToastOnUiThreadWithDuration("您没有小区", Toast.LENGTH_SHORT);
                            return false;
                        }
                        intent.setClass(activity, MessageBoardActivity2.class);
                        activity.startActivity(new Intent(activity, MessageBoardActivity2.class));
                        break;
                    case "subdistrictOffice": // 街道办
                        intent.setClass(activity, ResidentsCommitteeActivity.class);
                        activity.startActivity(new Intent(activity, ResidentsCommitteeActivity.class));
                        break;
                    case "gameList":
                        intent.setClass(activity, GameCenterActivity.class);
                        activity.startActivity(intent);
                        break;
                    // An unknown key gets a long toast and false, so keys added later degrade to
                    // this message.
                    default:
                        UiUtils.showToastOnUiThreadWithDuration("本版本尚未支持，请更新到最新版本", Toast.LENGTH_LONG);
                        return false;
                }
                return true;
            // Type 6 links are custom schemes; openCustomScheme saves the click log with status 0
            // or 1.
            case 6:
                return openCustomScheme(activity, jump.getLink(), bjDspClickLog);
        }

        // Reached only for types other than 0, 1, 2 and 6.
        return false;
    }

    // 安全区域软键盘监听.
    public static class KeyboardResizeHelper {
        /**
         * Resizes the activity's content child to the space left above the soft keyboard, working
         * from layout callbacks rather than the window's resize mode.
         */
        private Activity activity;
        /**
         * Visible height seen on the last adjustment; starts at 0, so the first layout pass always
         * adjusts.
         */
        private int lastUsableHeight;
        private final FrameLayout contentView;
        private View contentChild;
        private FrameLayout.LayoutParams contentLayoutParams;
        /**
         * Worked out once in the constructor; adjustContentHeight subtracts the navigation bar
         * height only when this is true.
         */
        private boolean hasNavigationBar = false;

        // vivo 手机是否开启手势导航
        private static final String navGestureKey = "navigation_gesture_on";
        /**
         * Default returned when the setting is absent, so a missing key means gesture navigation
         * is off.
         */
        private static final int defaultSettingValue = 0;

        // 小米手机是否显示底部
        private static final String forceFsgNavBarKey = "force_fsg_nav_bar";

        /**
         * The new helper is not stored; it stays reachable through the layout listener on the
         * content child for as long as that view lives.
         */
        public static void install(Activity activity) {
            new KeyboardResizeHelper(activity);
        }

        private KeyboardResizeHelper(Activity activity) {
            this.activity = activity;

            // Must run after setContentView, since the constructor reads child 0 of the content
            // frame and would fail on an empty frame.
            hasNavigationBar = hasNavigationBar(activity);

            int daoHangHeight = getNavigationBarHeight(activity);
            int statusHeight = getStatusBarHeight(activity);

            contentView = activity.findViewById(android.R.id.content);

            contentChild = contentView.getChildAt(0);
            ViewTreeObserver vto = contentChild.getViewTreeObserver();
            // The listener runs on later layout passes, by which time contentLayoutParams below
            // has been assigned.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    adjustContentHeight();
                }
            });

            // Cast to FrameLayout params because android.R.id.content is a FrameLayout;
            // adjustContentHeight writes the height straight into this object.
            contentLayoutParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
        }

        /**
         * Combines a real-versus-app display-size check with brand-specific settings; for devices
         * whose brand matches neither string, hasMenuKey stays false, so the result is false.
         */
        public static boolean hasNavigationBar(Activity activity) {
            boolean hasNavBar = false;
            boolean hasMenuKey = false;

            // For each of the two brands checked, the flag is true only when its gesture or
            // fullscreen setting is off.
            if (Build.BRAND.toLowerCase().equals("vivo")) {
                boolean isOpened = isGestureNavigationEnabled(activity);
                if (!isOpened) {
                    hasMenuKey = true;
                } else {
                    hasMenuKey = false;
                }
            } else if (Build.BRAND.toLowerCase().equals("xiaomi")) {
                boolean show = isForceFsgNavBar(activity);
                if (!show) {
                    hasMenuKey = true;
                } else {
                    hasMenuKey = false;
                }
            }
            // From API 17 a bar is inferred when the real height differs from the app's usable
            // height, e.g. 2400 real against 2280 usable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                //新版本的android 版本
                Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                Point realSize = new Point();
                display.getSize(size);
                display.getRealSize(realSize);
                hasNavBar = realSize.y != size.y;
            } else {
                // Before API 17 a bar is assumed only when the device has neither a permanent menu
                // key nor a back key.
                boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();//有menu键(旧版本android)
                boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);//有返回键
                if (menu || back) {
                    hasNavBar = false;
                } else {
                    hasNavBar = true;
                }
            }
            // Both conditions must hold: a size difference and the brand setting showing on-screen
            // keys.
            hasNavBar = hasNavBar && hasMenuKey;
            return hasNavBar;
        }


        /**
         * android中获取某个view可用高度（全面屏适配）
         */
        private int getUsableHeight() {
            // The visible frame excludes the status bar and anything covering the window, such as
            // the keyboard, so its height shrinks while the keyboard is up.
            Rect r = new Rect();
            contentChild.getWindowVisibleDisplayFrame(r);
            Logger.debug(KeyboardResizeHelper.class.getSimpleName(),
                    "r.bottom:" + r.bottom + "  r.top:" + r.top + "   getDaoHangHeight(activity):" + getNavigationBarHeight(activity) +
                            "   getStatusBarHeight:" + getStatusBarHeight(activity));

            return (r.bottom - r.top);
        }

        /**
         * 获取 虚拟按键的高度
         *
         * @param context 当前 activity
         * @return 虚拟按键高度，没有时为 0
         */
        public static int getNavigationBarHeight(Activity context) {
            // Returns 0 unless hasNavigationBar is true and the framework's
            // config_showNavigationBar resource exists; only the resource's presence is checked,
            // not its value.
            int navigationBarHeight = 0;
            Resources rs = context.getResources();
            if (hasNavigationBar(context)) {
                int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
                if (id != 0) {
                    int resourceId = rs.getIdentifier("navigation_bar_height", "dimen", "android");
                    navigationBarHeight = rs.getDimensionPixelSize(resourceId);
                }
            }
            return navigationBarHeight;
        }

        /**
         * 是否隐藏 状态栏和 虚拟按键
         * @param windowManager
         */
        private boolean isImmersiveMode(WindowManager windowManager) {

            // Returns whether the navigation bar space is present but hidden: true only when the
            // real size exceeds the app size and real height minus bar height equals the app
            // height.
            if (Build.VERSION.SDK_INT <= 16) {//API<=16时不做处理
                return false;
            }

            Display display = windowManager.getDefaultDisplay();

            DisplayMetrics outRealMetrics = new DisplayMetrics();
            display.getRealMetrics(outRealMetrics);
            int realHeight = outRealMetrics.heightPixels;
            int realWidth = outRealMetrics.widthPixels;

            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int displayHeight = outMetrics.heightPixels;
            int displayWidth = outMetrics.widthPixels;

            Logger.debug(KeyboardResizeHelper.class.getSimpleName(), "realHeight=" + realHeight + ",    realWidth=" + realWidth + ",    displayHeight=" + displayHeight + ",    displayWidth=" + displayWidth);

            int naviHeigh = getNavigationBarHeight(activity);

            // Example: real 2400, app 2280, bar 120 gives 2400 − 120 = 2280, so the result is
            // true.
            if ((realWidth - displayWidth > 0) || (realHeight - displayHeight > 0)) {//（有虚拟按键） 虚拟按键是否隐藏
                if ((realHeight - naviHeigh) == displayHeight) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Recomputes the content height only when the visible height has changed, so repeated
         * layout passes with the same height do no work.
         */
        private void adjustContentHeight() {
            int usableHeightNow = getUsableHeight();
            if (usableHeightNow != lastUsableHeight) {
                // The root view's height is taken as the full height without a keyboard, reduced
                // by the bar height when one was detected.
                int usableHeightSansKeyboard = contentChild.getRootView().getHeight();
                if (hasNavigationBar) {
                    //虚拟导航键
                    usableHeightSansKeyboard -= getNavigationBarHeight(activity);
                }
                // Gap between the full height and the visible height; small gaps come from system
                // bars, large ones from the keyboard.
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;

                Logger.debug(KeyboardResizeHelper.class.getSimpleName(), "usableHeightNow" + usableHeightNow + ", "
                        + "usableHeightSansKeyboard:" + usableHeightSansKeyboard + "   heightDifference:" + heightDifference + "  hasNavigationBar:" + hasNavigationBar);
                // 如果高度差大于1/4默认视为对键盘进行了弹起或落下操作；
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // Example: root 2400, visible 1500 gives a gap of 900, above 2400 / 4 = 600,
                    // so the content shrinks to 1500; a 100 px gap keeps the full 2400.
                    contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    contentLayoutParams.height = usableHeightSansKeyboard;
                }
                // Needed because the height was written into the existing LayoutParams object,
                // which does not trigger a new layout by itself.
                contentChild.requestLayout();
                // Stored only after the change so the next callback compares against the height
                // just applied.
                lastUsableHeight = usableHeightNow;
            }
        }


        // vivo 手势导航开关，非 0 表示已开启
        public static boolean isGestureNavigationEnabled(Context context) {
            // Reads a secure setting by the vendor key; non-zero means gesture navigation is on,
            // and a missing key counts as off.
            return Settings.Secure.getInt(context.getContentResolver(), navGestureKey, defaultSettingValue) != 0;
        }

        //小米
        public static boolean isForceFsgNavBar(Context context) {
            boolean isForce = false;
            // Global settings need API 17; on older releases the result is always false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                int isFullscreenGestureOn = Settings.Global.getInt(context.getContentResolver(), forceFsgNavBarKey, 0);
                isForce = isFullscreenGestureOn != 0;
            }
            return isForce;
        }
    }

    /**
     * 处理广告素材的点击跳转
     */
    public static boolean handleAdvMat(AdvMat advMat) {
        // Builds the click log from the ad, then maps its interaction type to a jump type: 1 to 0
        // (external app), 3 to 1 (web), 6 to 6 (scheme with the deep-link URL).
        BjDspClickLog bjDspClickLog = new BjDspClickLog(advMat);

        Jump jump = new Jump();
        // Other interaction types return false before any activity lookup, so no log is saved for
        // them.
        switch (advMat.getInteractionType()) {
            case 1:
                jump.setType(0);
                jump.setLink(advMat.getLinkUrl());
                break;
            case 3:
                jump.setType(1);
                jump.setLink(advMat.getLinkUrl());
                break;
            case 6:
                jump.setType(6);
                jump.setLink(advMat.getDpUrl());
                break;
            default:
                return false;
        }

        // Uses the last activity on the app's stack as the launcher; the stack must hold at least
        // one activity when an ad is clicked.
        Activity activity = (Activity) YaoShiBao.getInstance().getActivityStack().lastElement();
        return (handleJump(activity, jump, bjDspClickLog, advMat));
    }

}
