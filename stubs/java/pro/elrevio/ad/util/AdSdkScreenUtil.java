// Stand-in for the elrevio ad SDK (pro.elrevio.ad; only two of its classes ship with the project, not on Maven Central):
// only the members the app calls. The feed serves plain placeholder ads.
package pro.elrevio.ad.util;

import android.content.Context;

public final class AdSdkScreenUtil {
    public static final AdSdkScreenUtil INSTANCE = new AdSdkScreenUtil();

    /** screen width in px */
    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
