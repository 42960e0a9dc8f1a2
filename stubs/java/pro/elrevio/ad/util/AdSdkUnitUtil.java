// Stand-in for the elrevio ad SDK (pro.elrevio.ad; only two of its classes ship with the project, not on Maven Central):
// only the members the app calls. The feed serves plain placeholder ads.
package pro.elrevio.ad.util;

import android.content.Context;

public final class AdSdkUnitUtil {
    public static final AdSdkUnitUtil INSTANCE = new AdSdkUnitUtil();

    public int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
