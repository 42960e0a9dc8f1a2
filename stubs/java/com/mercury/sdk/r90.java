// Stand-in for the Tapjoy SDK (com.tapjoy, obfuscated parts in com.mercury.sdk; not on Maven Central): only the
// members the app calls. Connect always succeeds and every placement serves one test video.
package com.mercury.sdk;

/** Tapjoy connect listener. */
public interface r90 {
    void onConnectSuccess();

    void onConnectFailure();
}
