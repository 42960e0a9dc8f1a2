// Stand-in for the SenseTime liveness SDK (not on Maven Central): only the members the app calls. It has no face
// model: every frame reads as "no face", and it returns no face images.
package com.sensetime.library.finance.liveness;

/** Detection result of one frame. */
public class a_2 {

    /** face distance */
    public enum a_3 {
        CLOSE, FAR, NORMAL, UNKNOWN
    }

    /** face state */
    public enum b_2 {
        NORMAL, OUT_OF_BOUND, UNKNOWN, MISSED
    }

    private final a_3 distance;
    private final b_2 state;
    private final boolean passed;

    public a_2(a_3 distance, b_2 state, boolean passed) {
        this.distance = distance;
        this.state = state;
        this.passed = passed;
    }

    /** face distance */
    public a_3 a() {
        return distance;
    }

    /** face state */
    public b_2 c() {
        return state;
    }

    /** true when the current motion was passed */
    public boolean d() {
        return passed;
    }
}
