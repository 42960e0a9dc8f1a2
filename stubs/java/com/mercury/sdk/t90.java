// Stand-in for the Tapjoy SDK (com.tapjoy, obfuscated parts in com.mercury.sdk; not on Maven Central): only the
// members the app calls. Connect always succeeds and every placement serves one test video.
package com.mercury.sdk;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJPlacement;

/** Tapjoy placement listener. */
public interface t90 {
    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, s90 error);

    void onContentReady(TJPlacement placement);

    void onContentShow(TJPlacement placement);

    void onContentDismiss(TJPlacement placement);

    void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId);

    void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity);

    void onClick(TJPlacement placement);
}
