// Stand-in for the SenseTime camera helper (not on Maven Central): only the members the app calls. The stand-in
// camera delivers no frames.
package com.sensetime.library.finance.common.camera;

/** Front camera helper. */
public enum c_2 {
    INSTANCE;

    private b_2 preview;
    private d_2 callback;

    /** camera orientation in degrees (front camera: 270) */
    public int e() {
        return 270;
    }

    /** preview view */
    public void p(b_2 view) {
        preview = view;
    }

    /** frame and error callback */
    public void n(d_2 cb) {
        callback = cb;
    }
}
