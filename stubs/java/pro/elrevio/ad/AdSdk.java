// Stand-in for the elrevio ad SDK (pro.elrevio.ad; only two of its classes ship with the project, not on Maven Central):
// only the members the app calls. The feed serves plain placeholder ads.
package pro.elrevio.ad;

import pro.elrevio.ad.bean.AdSdkConfigBean;

public class AdSdk {
    /** Companion object; Companion_2 is the same object under its second name. */
    public static final Companion Companion = new Companion();
    public static final Companion Companion_2 = Companion;

    public static final class Companion {
        private AdSdkConfigBean.Data sConfig;

        /** the server's ad configuration, null until one has been received */
        public AdSdkConfigBean.Data getSConfig() {
            return sConfig;
        }

        public void setSConfig(AdSdkConfigBean.Data config) {
            this.sConfig = config;
        }
    }
}
