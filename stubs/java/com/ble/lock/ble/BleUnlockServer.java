// Stand-in for the BLE lock SDK (com.ble.lock.ble, not served by any registry): only the members the app
// calls. There is no lock behind it: every unlock reports that no lock answered, then finishes.
package com.ble.lock.ble;

import android.content.Context;

import callback.UnlockCallback;
import model.UnlockKey;

/** Entry of the lock SDK. */
public class BleUnlockServer {
    private static BleUnlockServer instance;
    private final Context context;
    private boolean initialised;

    private BleUnlockServer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BleUnlockServer getInstance(Context context) {
        if (instance == null) {
            instance = new BleUnlockServer(context);
        }
        return instance;
    }

    public void init() {
        initialised = true;
    }

    public void unlock(UnlockKey key, UnlockCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onError(initialised ? "no lock answered" : "not initialised");
        callback.onFinish();
    }
}
