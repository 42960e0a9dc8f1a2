// Stand-in for the Mercury (Advance) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.mercury.sdk;

import android.app.Activity;

import com.advance.model.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad spot: sizes and options, a listener, suppliers, then G() loads it. No ad network is
 * reachable here, so G() reports a no-fill error to the listener.
 */
public class s0 {
    private final Activity activity;
    private final String adspotId;
    private final List<a_2> suppliers = new ArrayList<>();
    private u0 listener;
    private int width, height, expressWidth, expressHeight, timeoutSeconds;
    private boolean option1, option2, autoPlay;

    public s0(Activity activity, String adspotId) {
        this.activity = activity;
        this.adspotId = adspotId;
    }

    /** Image size in px. */
    public s0 Y(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Express view size in px. */
    public s0 X(int width, int height) {
        this.expressWidth = width;
        this.expressHeight = height;
        return this;
    }

    /** Load timeout in seconds. */
    public s0 b0(int seconds) {
        this.timeoutSeconds = seconds;
        return this;
    }

    public s0 Z(boolean value) {
        this.option1 = value;
        return this;
    }

    public s0 a0(boolean value) {
        this.option2 = value;
        return this;
    }

    public void W(u0 listener) {
        this.listener = listener;
    }

    public void B(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Adds a supplier (network and its spot id). */
    public void T(a_2 supplier) {
        suppliers.add(supplier);
    }

    /** Loads the spot: reports no fill, on the UI thread. */
    public void G() {
        if (listener == null) {
            return;
        }
        final u0 l = listener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                l.e(new r0(204, "no ad for spot " + adspotId));
            }
        });
    }
}
