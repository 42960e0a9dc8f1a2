// Stand-in for the Tencent GDT (com.qq.e) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.qq.e.comm.util;

/** A GDT ad error: a code and a message. */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
