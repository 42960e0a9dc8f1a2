/*
 * Callback interface for ad lifecycle events: load, render, show, click, close, error.
 */
package pro.elrevio.ad.listener;

public interface OnAdSdkCustomListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onError(String s);

    void onLoaded();

    void onRender();
}
