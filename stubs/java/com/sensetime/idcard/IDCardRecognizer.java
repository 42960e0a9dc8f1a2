// Stand-in for the SenseTime card OCR SDK (not on Maven Central): only the members the app calls.
package com.sensetime.idcard;

public class IDCardRecognizer {

    /** Recognition mode, passed as the extra "com.sensetime.idcard.recognizeMode". */
    public enum b_2 {
        SMART, FRONT, BACK
    }
}
