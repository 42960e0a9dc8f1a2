// Stand-in for the Mercury SDK (com.mercury.sdk, obfuscated names, not on Maven Central): only the members the app calls.
package com.mercury.sdk;

import java.util.HashMap;

/** Result sink the web pages report to (share results). */
public interface eo {
    void onResult(int code, String msg, HashMap<String, String> data);
}
