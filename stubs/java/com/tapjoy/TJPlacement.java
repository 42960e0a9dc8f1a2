// Stand-in for the Tapjoy SDK (com.tapjoy, obfuscated parts in com.mercury.sdk; not on Maven Central): only the
// members the app calls. Connect always succeeds and every placement serves one test video.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

import com.mercury.sdk.ga0;
import com.mercury.sdk.s90;
import com.mercury.sdk.t90;
import com.mercury.sdk.u90;

public class TJPlacement {
    private final String name;
    private final t90 listener;
    private u90 videoListener;
    private boolean available;
    private boolean ready;
    private final Handler main = new Handler(Looper.getMainLooper());

    public TJPlacement(String name, t90 listener) {
        this.name = name;
        this.listener = listener;
    }

    /** getName */
    public String e() {
        return name;
    }

    /** isContentAvailable */
    public boolean g() {
        return available;
    }

    /** isContentReady */
    public boolean h() {
        return ready;
    }

    /** setVideoListener */
    public void k(u90 l) {
        videoListener = l;
    }

    /** requestContent */
    public void j() {
        final TJPlacement self = this;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!ga0.isConnected()) {
                    listener.onRequestFailure(self, new s90(-1, "not connected"));
                    return;
                }
                available = true;
                listener.onRequestSuccess(self);
                ready = true;
                listener.onContentReady(self);
            }
        });
    }

    /** showContent: plays the test video to the end and closes it */
    public void l() {
        if (!ready) {
            return;
        }
        ready = false;
        available = false;
        final TJPlacement self = this;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onContentShow(self);
                if (videoListener != null) {
                    videoListener.onVideoStart(self);
                    videoListener.onVideoComplete(self);
                }
                listener.onContentDismiss(self);
            }
        });
    }
}
