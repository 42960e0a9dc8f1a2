// Stand-in for Unity Ads 3.x (com.unity3d.ads, not on Maven Central): only the members the app calls. It serves one
// test ad per loaded placement: load makes the placement ready, show plays it to the end.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashMap;
import java.util.Map;

public class UnityAds {

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum PlacementState {
        READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL
    }

    private static boolean initialized;
    private static IUnityAdsExtendedListener listener;
    private static final Map<String, PlacementState> states = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String gameId) {
        if (context == null || gameId == null || gameId.length() == 0) {
            post(() -> listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "invalid game id"));
            return;
        }
        // Initialization ends here at once, with no server contact and no callback, so
        // isInitialized turns true synchronously.
        initialized = true;
    }

    public static void setListener(IUnityAdsExtendedListener l) {
        listener = l;
    }

    public static PlacementState getPlacementState(String placementId) {
        PlacementState s = states.get(placementId);
        return s == null ? PlacementState.NOT_AVAILABLE : s;
    }

    public static boolean isReady(String placementId) {
        return getPlacementState(placementId) == PlacementState.READY;
    }

    public static void load(final String placementId) {
        if (!initialized) {
            post(() -> listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, placementId));
            return;
        }
        states.put(placementId, PlacementState.READY);
        post(() -> {
            listener.onUnityAdsPlacementStateChanged(placementId, PlacementState.NOT_AVAILABLE, PlacementState.READY);
            listener.onUnityAdsReady(placementId);
        });
    }

    public static void show(Activity activity, final String placementId) {
        if (activity == null || !isReady(placementId)) {
            post(() -> listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId));
            return;
        }
        // No ad screen is shown: the placement goes back to NOT_AVAILABLE, so each load allows one
        // show, and start and COMPLETED arrive together in one main-thread post.
        states.put(placementId, PlacementState.NOT_AVAILABLE);
        post(() -> {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }

    private static void post(final Runnable r) {
        main.post(() -> {
            if (listener != null) {
                r.run();
            }
        });
    }
}
