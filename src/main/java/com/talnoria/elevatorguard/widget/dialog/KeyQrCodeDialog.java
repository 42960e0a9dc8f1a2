/*
 * Shows a QR bitmap with two strings under it, each after a fixed label. The four-argument
 * constructor stores the bitmap and the strings. onCreate runs on the first show, inflates
 * dialog_qr_code and puts the stored values into its views. The dialog closes on back or on a
 * touch outside it.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;

public class KeyQrCodeDialog extends Dialog {
    /**
     * This field is package-private, unlike the two strings, so code in this package can read or
     * set it directly.
     */
    Bitmap qrBitmap;
    private String beforeTeaData;
    private String afterTeaData;

    public KeyQrCodeDialog(@NonNull Context context, @NonNull Bitmap bitmap, String beforeTeaData, String afterTeaData) {
        // A theme of 0 selects the context's default dialog theme.
        this(context, 0);
        // Stored after the chained constructor returns; the views are filled later, in onCreate.
        this.qrBitmap = bitmap;
        this.beforeTeaData = beforeTeaData;
        this.afterTeaData = afterTeaData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The views are looked up only after the layout has been set.
        setContentView(R.layout.dialog_qr_code);
        ImageView imageView = (ImageView) findViewById(R.id.iv_qrCode);
        TextView beforeTea = (TextView) findViewById(R.id.tv_qrCode_beforeTeaData);
        TextView afterTea = (TextView) findViewById(R.id.tv_qrCode_afterTeaData);
        imageView.setImageBitmap(qrBitmap);
        // The fields are read only here, so they must be set before show. A null value appears as
        // "null" through string concatenation.
        beforeTea.setText("原数据：" + beforeTeaData);
        afterTea.setText("加密后：" + afterTeaData);
    }

    /**
     * This constructor and the protected one leave the bitmap and both strings null.
     */
    public KeyQrCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected KeyQrCodeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
