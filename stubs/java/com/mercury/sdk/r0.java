// Stand-in for the Mercury (Advance) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.mercury.sdk;

/** A load error: a code and a message. */
public class r0 {
    private final int code;
    private final String msg;

    public r0(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
