package com.talnoria.elevatorguard.common.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdTracking;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.bean.uc.ad.Article;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.database.bean.AdTrackingLog;
import com.talnoria.elevatorguard.widget.dsp.ad.DSPImageView;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ad monitoring: when an ad material is shown, clicked or closed, the material's tracking URLs for
 * that event (AdvMat.getAdTracking) get their macros (the field names of AdTracking.ExtDataReplace,
 * e.g. _AZMX_ for the x where the finger went down on the DSPImageView) replaced, are stored in the
 * AdTrackingLogs table and then sent; ApiClient.retryPendingRequests deletes each one that went
 * through and keeps the others for the next try. Opening the ad's link and the show/click logs
 * (BjDspShowLog/BjDspClickLog) are the callers' part: UiUtils.handleAdvMat opens the link and saves
 * the click log, the ad views save their show log when they close.
 */
public class AdActionUtils {
    private static final String TAG = "AdActionUtils";

    /** AdTracking.trackingEventType of an exposure. */
    public static final int EVENT_SHOW = 1;
    /** AdTracking.trackingEventType of a click. */
    public static final int EVENT_CLICK = 2;
    /** AdTracking.trackingEventType of a close. */
    public static final int EVENT_CLOSE = 3;

    /** AdTracking.methodType: 0 = GET of the url, 1 = POST of extData to the url. */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    public static final String PLATFORM_DSP = "dsp";
    public static final String PLATFORM_UC = "uc";

    private AdActionUtils() {
    }

    /** The ad was shown. adImageView may be null (no touch coordinates then). */
    public static void trackShow(@Nullable DSPImageView adImageView, AdvMat advMat) {
        if (adImageView != null && advMat != null) {
            adImageView.setTag(R.id.coreads_tracked_ad, advMat.getAdId());
        }
        track(adImageView, advMat, EVENT_SHOW);
    }

    /** The ad was clicked (after its link was opened). */
    public static void trackClick(@Nullable DSPImageView adImageView, AdvMat advMat) {
        track(adImageView, advMat, EVENT_CLICK);
    }

    /** The ad was closed. */
    public static void trackDismiss(@Nullable DSPImageView adImageView, AdvMat advMat) {
        track(adImageView, advMat, EVENT_CLOSE);
    }

    /** A UC news-feed item was clicked: its click monitor URLs (ad_content.click_ad_url_array) are called. */
    public static void reportClick(Article article) {
        if (article == null || article.adContent == null) {
            return;
        }
        List<AdTrackingLog> logs = new ArrayList<>();
        for (String url : parseUrlArray(article.adContent.clickAdUrls)) {
            logs.add(new AdTrackingLog(url, METHOD_GET, null, PLATFORM_UC));
        }
        send(logs, 0);
    }

    /**
     * Sends the tracking of one event of one material. Materials without tracking, or without
     * entries for the event, send nothing.
     */
    private static void track(@Nullable DSPImageView adImageView, AdvMat advMat, int eventType) {
        if (advMat == null || advMat.getAdTracking() == null) {
            return;
        }
        Map<String, String> macros = macroValues(new AdTracking.ExtDataReplace(adImageView));
        for (AdTracking tracking : advMat.getAdTracking()) {
            if (tracking == null || tracking.getTrackingEventType() != eventType || tracking.getTrackingUrl() == null) {
                continue;
            }
            List<AdTrackingLog> logs = new ArrayList<>();
            String extData = replaceMacros(tracking.getExtData(), macros, false);
            for (String url : tracking.getTrackingUrl()) {
                if (!TextUtils.isEmpty(url)) {
                    logs.add(new AdTrackingLog(replaceMacros(url, macros, true), tracking.getMethodType(), extData, PLATFORM_DSP));
                }
            }
            send(logs, tracking.getDelay());
        }
        Logger.debug(TAG, "event " + eventType + " of ad " + advMat.getAdId());
    }

    /** Stores the requests, then sends the stored requests after delayMs. */
    private static void send(final List<AdTrackingLog> logs, final int delayMs) {
        if (logs.isEmpty()) {
            return;
        }
        YaoShiBao.getInstance().getExecutor().execute(() -> {
            YaoShiBao.getInstance().getDatabase().getAdTrackingLogDao().insert(logs.toArray(new AdTrackingLog[0]));
            if (delayMs > 0) {
                YaoShiBao.getHandler().postDelayed(ApiClient::retryPendingRequests, delayMs);
            } else {
                ApiClient.retryPendingRequests();
            }
        });
    }

    /** Macro name -> value for every ExtDataReplace field that has a value. */
    private static Map<String, String> macroValues(AdTracking.ExtDataReplace replace) {
        Map<String, String> values = new LinkedHashMap<>();
        for (Field field : AdTracking.ExtDataReplace.class.getFields()) {
            try {
                Object value = field.get(replace);
                if (value != null) {
                    values.put(field.getName(), value.toString());
                }
            } catch (IllegalAccessException e) {
                Logger.exception(TAG, field.getName(), e);
            }
        }
        return values;
    }

    private static String replaceMacros(String text, Map<String, String> macros, boolean urlEncode) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        for (Map.Entry<String, String> e : macros.entrySet()) {
            if (text.contains(e.getKey())) {
                text = text.replace(e.getKey(), urlEncode ? Uri.encode(e.getValue()) : e.getValue());
            }
        }
        return text;
    }

    /** The UC url arrays come as one string: a JSON array, or a single url. */
    private static List<String> parseUrlArray(String urls) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(urls)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(urls);
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    list.add(url);
                }
            }
        } catch (JSONException e) {
            list.add(urls);
        }
        return list;
    }

    /**
     * Glide listener of a DSP ad image: once the image is on screen, the ad's exposure is tracked
     * (once per view and ad; trackShow from the host marks the view too) and the view's touch
     * coordinates start afresh for the new image.
     */
    public static class ImageLoadListener implements RequestListener<Bitmap> {
        private final DSPImageView imageView;
        private final AdvMat advMat;

        public ImageLoadListener(DSPImageView imageView, AdvMat advMat) {
            this.imageView = imageView;
            this.advMat = advMat;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            Logger.warn(TAG, "ad image failed: " + model);
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            if (imageView != null && advMat != null) {
                imageView.resetCoordinates();
                imageView.post(() -> {
                    if (!advMat.getAdId().equals(imageView.getTag(R.id.coreads_tracked_ad))
                            && imageView.getGlobalVisibleRect(new Rect())) {
                        trackShow(imageView, advMat);
                    }
                });
            }
            return false;
        }
    }
}
