// Stand-in for the SenseTime camera helper (not on Maven Central): only the members the app calls. The stand-in
// camera delivers no frames.
package com.sensetime.library.finance.common.camera;

/** Camera callback: a = error, b = one NV21 preview frame. */
public interface d_2 {
    void a(a_2 error);

    void b(byte[] frame);
}
