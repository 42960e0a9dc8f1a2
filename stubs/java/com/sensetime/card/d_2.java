// Stand-in for the SenseTime card OCR SDK (not on Maven Central): only the members the app calls.
package com.sensetime.card;

import android.hardware.Camera;

/** The card scanner behind the scan activities; its camera is read by reflection (field "m"). */
public class d_2 {

    private Camera m;
    private boolean scanning;

    /**
     * Starts the engine and opens the back camera; false when the engine refuses its licence (then
     * nothing is opened). The stand-in has no recognition engine, so no frame is recognised.
     */
    public boolean start() {
        if (!com.sensetime.service.a_2.licensed()) {
            scanning = false;
            return false;
        }
        if (m == null) {
            try {
                m = Camera.open();
            } catch (RuntimeException e) {
                m = null;
            }
        }
        scanning = true;
        return true;
    }

    public void pause() {
        scanning = false;
    }

    public void resume() {
        scanning = true;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void stop() {
        scanning = false;
        if (m != null) {
            m.release();
            m = null;
        }
    }
}
