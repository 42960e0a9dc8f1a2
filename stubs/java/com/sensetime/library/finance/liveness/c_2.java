// Stand-in for the SenseTime liveness SDK (not on Maven Central): only the members the app calls. It has no face
// model: every frame reads as "no face", it returns no face images, and its licence check always refuses.
package com.sensetime.library.finance.liveness;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.geometry.BoundInfo;
import frame.FrameFormat;
import frame.FrameSize;

/** Motion liveness detector. */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private static boolean initialized;
    private int difficulty;
    private int motion = -1;
    private final List<byte[]> faces = new ArrayList<>();

    /** instance */
    public static c_2 c() {
        return INSTANCE;
    }

    /** The licence check: the stand-in has no licence to check against, so it always refuses. */
    public static synchronized b_2 g(Context context, String licensePath, String modelPath) {
        initialized = false;
        return b_2.ERROR_LICENSE_FILE_NOT_FOUND;
    }

    /** prepare with a difficulty (0, 256, 512 or 768) */
    public b_2 h(int difficulty) {
        if (!initialized) {
            return b_2.ERROR_NOT_INITIALIZED;
        }
        if (difficulty != 0 && difficulty != 256 && difficulty != 512 && difficulty != 768) {
            return b_2.ERROR_INVALID_ARGUMENT;
        }
        this.difficulty = difficulty;
        return b_2.OK;
    }

    /** stop the current motion; keepFaces false clears the collected faces */
    public void k(boolean unused, boolean keepFaces) {
        motion = -1;
        if (!keepFaces) {
            faces.clear();
        }
    }

    /** start detecting a motion type (0 blink, 1 mouth, 2 yaw, 3 nod) */
    public boolean j(int motionType) {
        if (!initialized || motionType < 0 || motionType > 3) {
            return false;
        }
        motion = motionType;
        return true;
    }

    /** detect one frame: the stand-in finds no face */
    public a_2 b(byte[] frame, FrameFormat format, FrameSize imageSize, FrameSize viewSize, int orientation, BoundInfo bound) {
        return new a_2(a_2.a_3.UNKNOWN, a_2.b_2.MISSED, false);
    }

    /** JPEG face images of the passed motions */
    public List<byte[]> d() {
        return new ArrayList<>(faces);
    }

    /** release */
    public void i() {
        motion = -1;
        faces.clear();
    }
}
