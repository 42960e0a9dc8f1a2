// Stand-in for the SenseTime liveness SDK (not on Maven Central): only the members the app calls. It has no face
// model: every frame reads as "no face", and it returns no face images.
package com.sensetime.library.finance.liveness;

/** Result codes. */
public enum b_2 {
    OK, ERROR_LICENSE_FILE_NOT_FOUND, ERROR_INVALID_ARGUMENT, ERROR_NOT_INITIALIZED
}
