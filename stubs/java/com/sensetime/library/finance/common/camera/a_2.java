// Stand-in for the SenseTime camera helper (not on Maven Central): only the members the app calls. The stand-in
// camera delivers no frames.
package com.sensetime.library.finance.common.camera;

/** Camera error. */
public enum a_2 {
    CAMERA_OPEN_FAILED, CAMERA_PERMISSION_DENIED
}
