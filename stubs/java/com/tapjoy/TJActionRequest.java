// Stand-in for the Tapjoy SDK (com.tapjoy, obfuscated parts in com.mercury.sdk; not on Maven Central): only the
// members the app calls. Connect always succeeds and every placement serves one test video.
package com.tapjoy;

public class TJActionRequest {
    private boolean done;

    /** completed */
    public void a() {
        done = true;
    }

    public boolean isDone() {
        return done;
    }
}
