// Stand-in for the SenseTime card OCR SDK (not on Maven Central): only the members the app calls.
package com.sensetime.card;

import android.os.Parcelable;

/** Card scan result, passed back under the extra "com.sensetime.card.scanResult". */
public abstract class a_2 implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
