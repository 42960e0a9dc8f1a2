// Stand-in for the SenseTime camera helper (not on Maven Central): only the members the app calls. The stand-in
// camera delivers no frames.
package com.sensetime.library.finance.common.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** Camera preview view. */
public class b_2 extends View {
    public b_2(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }
}
