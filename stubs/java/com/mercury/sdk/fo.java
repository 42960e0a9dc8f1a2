// Stand-in for the Mercury SDK (com.mercury.sdk, obfuscated names, not on Maven Central): only the members the app calls.
package com.mercury.sdk;

import java.util.HashMap;

/** Host callback of the FLS SDK: a = init result, b = result with data. */
public interface fo {
    void a(int code, String msg);

    void b(int code, String msg, HashMap data);
}
