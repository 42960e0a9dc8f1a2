package com.talnoria.elevatorguard.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an app's page in an app market.
 */
public class MarketUtils {

    private MarketUtils() {
    }

    /**
     * Opens the market page of packageName, in the market app marketPackage when one is given,
     * otherwise in whichever market handles "market://" links.
     *
     * @return false when no market could be opened
     */
    public static boolean goToMarket(Context context, String packageName, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.exception(MarketUtils.class, "no market for " + packageName, e);
            return false;
        }
    }
}
