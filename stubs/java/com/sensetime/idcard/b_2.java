// Stand-in for the SenseTime card OCR SDK (not on Maven Central): only the members the app calls.
package com.sensetime.idcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sensetime.card.d_2;

/** ID card scan activity base: camera preview and scanner; results arrive through l(...). */
public abstract class b_2 extends Activity {

    private final d_2 scanner = new d_2();

    /** the scanner */
    public d_2 d() {
        return scanner;
    }

    /** Called with a recognised card, the original, rectified and face images. */
    public abstract void l(com.sensetime.card.a_2 result, Bitmap original, Bitmap rectified, Bitmap face);

    /** pause recognition */
    public void q() {
        scanner.pause();
    }

    /** resume recognition */
    public void t() {
        scanner.resume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!scanner.start()) {
            // the engine refused its licence: "recognizer could not be initialised" (result 3)
            setResult(3);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanner.stop();
    }
}
