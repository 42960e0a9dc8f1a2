// Stand-in for the elrevio ad SDK (pro.elrevio.ad; only two of its classes ship with the project, not on Maven Central):
// only the members the app calls. The feed serves plain placeholder ads.
package pro.elrevio.ad.listener;

public interface OnAdSdkFeedListener {
    void onAdShow();

    void onRender();

    void onError(String message);

    void onAdClick();

    void onAdClose();
}
