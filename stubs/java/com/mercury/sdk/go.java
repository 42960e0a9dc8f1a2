// Stand-in for the Mercury SDK (com.mercury.sdk, obfuscated names, not on Maven Central): only the members the app calls.
package com.mercury.sdk;

/** NLLM page result: code and message. */
public interface go {
    void a(int code, String message);
}
