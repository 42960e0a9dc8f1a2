/*
 * Full-width popup offering camera, album or cancel for picking an image, and passing the choice
 * to a listener given through setListener. Construction inflates the layout and wires all three
 * entries to onClick. onClick picks the action by view id and dismisses the popup. Setting a
 * dismiss listener also resets the host activity's window alpha to fully opaque.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talnoria.elevatorguard.R;

import callback.AvatarSourceListener;

public class ImagePickerPopup extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private AvatarSourceListener listener;

    public ImagePickerPopup(Activity ctx) {
        super();
        activity = ctx;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_image_piker, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);
        // An empty but non-null drawable gives the popup a background. Together with the
        // outside-touchable flag, this lets a tap outside the popup close it.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        setFocusable(true);
        setOutsideTouchable(true);
        bindClickListeners(view);
    }

    private void bindClickListeners(View v) {
        v.findViewById(R.id.tv_camera).setOnClickListener(this);
        v.findViewById(R.id.tv_photo).setOnClickListener(this);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setListener(AvatarSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // While no listener is set, camera and album taps do nothing, not even dismiss. Cancel
        // always dismisses.
        int id = v.getId();
        if (id == R.id.tv_camera) {
            if (listener != null) {
                listener.onCameraClick();
                dismiss();
            }
        } else if (id == R.id.tv_photo) {
            if (listener != null) {
                listener.onAlbumClick();
                dismiss();
            }
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        // The alpha reset runs when a listener is registered, not when the popup is later
        // dismissed.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 1f;
        activity.getWindow().setAttributes(layoutParams);
    }
}
