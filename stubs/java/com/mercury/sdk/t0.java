// Stand-in for the Mercury (Advance) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.mercury.sdk;

/** One loaded ad; a() is its kind tag: "1" feed (lu), "2" native (bi), "3" express (p9). */
public interface t0 {
    String a();
}
