// Stand-in for the elrevio ad SDK (pro.elrevio.ad; only two of its classes ship with the project, not on Maven Central):
// only the members the app calls. The feed serves plain placeholder ads.
package pro.elrevio.ad.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Ad statistics upload; the stand-in keeps the events (type, event: 1 show, 2 click, 3 error) and logs them. */
public final class AdSdkHttpUtil {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private final List<int[]> uploaded = new ArrayList<>();

        public synchronized void upload(int adType, int event) {
            uploaded.add(new int[]{adType, event});
            Log.i("AdSdk", "stat type=" + adType + " event=" + event);
        }

        public synchronized List<int[]> getUploaded() {
            return new ArrayList<>(uploaded);
        }
    }
}
