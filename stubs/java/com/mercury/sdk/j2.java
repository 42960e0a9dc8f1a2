// Stand-in for the Mercury SDK (com.mercury.sdk, obfuscated names, not on Maven Central): only the members the app calls.
package com.mercury.sdk;

/** Novel reader reward listener: gold obtained and a message. */
public interface j2 {
    void a(float obtainedGold, String msg);
}
