/*
 * Shows a visitor password in a full-width dialog with a transparent window background, next to a
 * same-day validity note. The caller sets the password with setPassword before showing the dialog.
 * onCreate builds the window and the views, and only the close button dismisses it.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.widget.ShangshabanChangeTextSpaceView;

public class VisitorPasswordDialog extends Dialog {
    private ImageView closeButton;

    private ShangshabanChangeTextSpaceView tipsView;
    private ShangshabanChangeTextSpaceView passwordView;

    private String password;

    public VisitorPasswordDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_visitor_password);
        Window window = getWindow();
        if(window != null){
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Neither outside taps nor the back key close the dialog, so the user can close it only
        // with the close icon.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews(){
        closeButton = findViewById(R.id.iv_close);
        tipsView = findViewById(R.id.sctv_tips);
        passwordView = findViewById(R.id.sctv_entry_psw);

        passwordView.setSpacing(10f);
        // The password is read once here, when the dialog is first created, so setPassword must be
        // called before show. A later call does not update the view.
        passwordView.setText(password);

        tipsView.setSpacing(3f);
        tipsView.setText("密码仅当日有效");

        closeButton.setOnClickListener(this::onCloseClick);
    }

    public void setPassword(String password){
        this.password = password;
    }

    private void onCloseClick(View view){
        dismiss();
    }

}
