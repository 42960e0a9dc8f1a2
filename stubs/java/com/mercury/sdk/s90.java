// Stand-in for the Tapjoy SDK (com.tapjoy, obfuscated parts in com.mercury.sdk; not on Maven Central): only the
// members the app calls. Connect always succeeds and every placement serves one test video.
package com.mercury.sdk;

/** Tapjoy error: a = code, b = message. */
public class s90 {
    public final int a;
    public final String b;

    public s90(int code, String message) {
        this.a = code;
        this.b = message;
    }
}
