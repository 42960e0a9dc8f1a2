/*
 * Builds a centered dialog from auth_dialog_layout and lets callers read a name, a phone number
 * and a keyword from its text fields and reach its spinner. Callers register a submit listener,
 * and optionally a keyword TextWatcher, before show(). show() then wires them to the submit button
 * and the keyword field. Submit reports BUTTON_POSITIVE and then dismisses, while a separate
 * dismiss button closes the dialog without calling the listener.
 */
package com.talnoria.elevatorguard.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.talnoria.elevatorguard.R;

import java.lang.reflect.Field;

public class AuthDialog extends Dialog {

    private View dialogView;
    private Context context;
    private Button submitButton;
    private Spinner selector;
    private EditText nameEdit;
    private EditText telEdit;
    private DialogInterface.OnClickListener submitListener;
    private EditText keywordEdit;
    private TextWatcher keywordWatcher;

    public AuthDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout params passed to addContentView below decide
        // its size: full width, with height wrapping the content.
        dialogView = inflater.inflate(R.layout.auth_dialog_layout, null);

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();

        addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is made 90% of the default display width, truncated to int; a 1080-pixel-wide
        // display gives 972.
        lp.width = (int) (screenWidth * 0.9);

        Button dismiss = dialogView.findViewById(R.id.auth_dlg_dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton = dialogView.findViewById(R.id.auth_dlg_submit);
        selector = dialogView.findViewById(R.id.auth_dlg_seletor);
        nameEdit = dialogView.findViewById(R.id.auth_dlg_name);
        telEdit = dialogView.findViewById(R.id.auth_dlg_tel);
        keywordEdit = dialogView.findViewById(R.id.auth_dlg_keyword);
    }

    /**
     * Looks up a field named mShowing declared in the direct superclass of the passed dialog's
     * runtime class and writes the flag into it. Any failure, such as no such field, is only
     * printed and leaves the dialog as it was.
     */
    public void setShowing( DialogInterface dialog, boolean showing) {

        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 通过反射修改mShowing字段
            field.set(dialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getKeyword() {
        return keywordEdit.getText().toString();
    }

    public EditText getKeywordView() {
        return keywordEdit;
    }

    public String getName() {
        return nameEdit.getText().toString();
    }

    public Spinner getSelector() {
        return selector;
    }

    public String getTel() {
        return telEdit.getText().toString();
    }

    public void setSubmitListener(DialogInterface.OnClickListener listener) {
        this.submitListener = listener;
    }

    public void setKeywordWatcher(TextWatcher watcher) {
        this.keywordWatcher = watcher;
    }

    @Override
    public void show() {

        // Listeners are bound here rather than in the constructor, so setSubmitListener and
        // setKeywordWatcher must be called before show(). Without a submit listener, neither the
        // button nor the watcher is wired.
        if (submitListener != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitListener.onClick(AuthDialog.this, DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                }
            });
            // Removing before adding keeps a single registration of the watcher when show() runs
            // more than once.
            keywordEdit.removeTextChangedListener(keywordWatcher);
            keywordEdit.addTextChangedListener(keywordWatcher);
        }

        super.show();
    }
}
