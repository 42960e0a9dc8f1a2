package com.talnoria.elevatorguard.common.utils;

import org.json.JSONObject;

/** Answer of an account call, and the grant request of the key grant overlay. */
public interface AuthCallback {
    default void onSuccess(JSONObject result) {
    }

    /** op "add"/"del", the key id, the end time in ms and the phone the key goes to. */
    default void onGrantRequest(String op, String keyId, String endTime, String toPhone) {
    }

    default void onAuthorize(String op, String keyId, String endTime, String toPhone) {
        onGrantRequest(op, keyId, endTime, toPhone);
    }
}
