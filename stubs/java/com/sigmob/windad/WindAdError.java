// Stand-in for the Sigmob ad SDK (com.sigmob.windad, not on Maven Central): only the members the app calls.
package com.sigmob.windad;

public enum WindAdError {
    ERROR_SIGMOB_NOT_INIT(600100, "sdk not started"),
    ERROR_SIGMOB_NOT_READY(600101, "ad not ready"),
    ERROR_INVALID_ADSLOT_ID(600102, "invalid ad slot id"),
    REQUEST_AD_SLOT_IS_CLOSED(600103, "ad slot is closed"),
    ERROR_SIGMOB_ADAPTER_NOT_FOUND(600104, "no adapter for this ad slot"),
    ERROR_SIGMOB_LOAD_FAIL(600105, "load failed"),
    ERROR_SIGMOB_PLAY_FAIL(600106, "play failed");

    private final int errorCode;
    private final String message;

    WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
