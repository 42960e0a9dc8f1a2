/*
 * Shows a QR code built from YaoShiBao.getQrCodeData(). The data string goes through y00.e and a
 * logo bitmap is loaded from a resource. The static y00.c combines both into a bitmap that is
 * placed in qrcode_iv. The title bar is set up through lc0.k with a click listener that finishes
 * the activity.
 */
package com.talnoria.elevatorguard.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.R;

import com.talnoria.elevatorguard.YaoShiBao;
import com.mercury.sdk.lc0;
import com.mercury.sdk.y00;

public class MyQrCodeActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        lc0.v(getWindow(), true, false);
        super.onCreate(savedInstanceState);
        setContentView(2131558448);
        String s = new y00().e(YaoShiBao.getQrCodeData());
        Bitmap logo = new y00().b(this, 2131689681);
        // Width and height both use lc0.f(320.0F), so the bitmap is square.
        Bitmap bitmap = y00.c(s, false, lc0.f(320.0F), lc0.f(320.0F), logo);
        ImageView imageView = findViewById(R.id.qrcode_iv);
        imageView.setImageBitmap(bitmap);
        lc0.k(findViewById(R.id.title), getString(2131886467), true, false, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, null);
    }

}
