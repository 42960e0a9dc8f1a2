// Stand-in for the SenseTime card OCR SDK (not on Maven Central): only the members the app calls.
package com.sensetime.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sensetime.card.d_2;

import java.io.ByteArrayOutputStream;

/** Bank card scan activity base: camera preview and scanner; it returns the result itself. */
public abstract class b_2 extends Activity {

    private final d_2 scanner = new d_2();

    /** the scanner */
    public d_2 d() {
        return scanner;
    }

    /**
     * A recognised card: result code 1 with "com.sensetime.card.scanResult" and, when the caller
     * asked for it, the rectified JPEG under "com.sensetime.card.rectifiedImage".
     */
    protected void onRecognized(a_2 result, Bitmap rectified) {
        scanner.pause();
        Intent data = new Intent();
        data.putExtra("com.sensetime.card.scanResult", result);
        if (rectified != null && getIntent() != null
                && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            rectified.compress(Bitmap.CompressFormat.JPEG, 90, out);
            data.putExtra("com.sensetime.card.rectifiedImage", out.toByteArray());
        }
        setResult(1, data);
        finish();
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
