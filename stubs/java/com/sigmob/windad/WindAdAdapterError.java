// Stand-in for the Sigmob ad SDK (com.sigmob.windad, not on Maven Central): only the members the app calls.
package com.sigmob.windad;

public class WindAdAdapterError {
    private final int errorCode;
    private final String message;

    public WindAdAdapterError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return errorCode + ":" + message;
    }
}
