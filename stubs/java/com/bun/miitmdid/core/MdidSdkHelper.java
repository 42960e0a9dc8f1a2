// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not on Maven Central): only the members the app calls.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /** Code for a device whose maker gives no identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /**
     * The stand-in device has no identifier service: the listener hears "not supported" with no
     * supplier, and the call returns INIT_ERROR_DEVICE_NOSUPPORT.
     */
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
