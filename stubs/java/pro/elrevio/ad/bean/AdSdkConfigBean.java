// Stand-in for the elrevio ad SDK (pro.elrevio.ad; only two of its classes ship with the project, not on Maven Central):
// only the members the app calls. The feed serves plain placeholder ads.
package pro.elrevio.ad.bean;

/** Ad configuration sent by the ad server. */
public class AdSdkConfigBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /** size (dp) of the close area of pop-up ads */
        private float daxiaoTanchuangX;

        public float getDaxiaoTanchuangX() {
            return daxiaoTanchuangX;
        }

        public void setDaxiaoTanchuangX(float daxiaoTanchuangX) {
            this.daxiaoTanchuangX = daxiaoTanchuangX;
        }
    }
}
