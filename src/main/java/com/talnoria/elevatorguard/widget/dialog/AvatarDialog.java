/*
 * Lets the user choose the camera or the photo album as the image source and reports the choice to
 * an AvatarSourceListener. onCreate widens the window to full width on a transparent background
 * and blocks cancelling by back or outside touch. It then finds the two text views and attaches
 * their click handlers, which call the listener and close the dialog.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;

import callback.AvatarSourceListener;

import androidx.annotation.NonNull;

public class AvatarDialog extends Dialog {
    private TextView cameraView;
    private TextView albumView;
    private AvatarSourceListener listener;

    public AvatarDialog(@NonNull Context context, AvatarSourceListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_avatar);
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // findViews must run before bindListeners, which calls setOnClickListener on the views it
        // finds.
        findViews();
        bindListeners();
    }

    private void findViews() {
        cameraView = (TextView) findViewById(R.id.tv_camera);
        albumView = (TextView) findViewById(R.id.tv_album);
    }

    private void bindListeners() {
        cameraView.setOnClickListener(this::onCameraClick);
        albumView.setOnClickListener(this::onAlbumClick);
    }

    /**
     * With no listener a click does nothing and the dialog stays open, since it cannot be
     * cancelled either. With one, the listener is called before dismiss.
     */
    private void onCameraClick(View view) {
        if (null != listener) {
            listener.onCameraClick();
            dismiss();
        }
    }

    private void onAlbumClick(View view) {
        if (null != listener) {
            listener.onAlbumClick();
            dismiss();
        }
    }

}
