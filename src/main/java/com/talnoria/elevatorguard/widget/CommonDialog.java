/*
 * A centered general-purpose dialog that also acts as the PermissionX rationale dialog by exposing
 * its confirm and cancel buttons and a permission list. One layout holds a text prompt, an
 * optional +/- number stepper with range clamping, and a progress bar with a megabyte counter. The
 * setConfirmOption, setNumberInput and setCancelOption listeners are only stored, and show() binds
 * them to the buttons, so configure the dialog before showing it. The confirm path prefers the
 * DialogInterface listener over the number listener.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.permissionx.guolindev.dialog.RationaleDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Through getNegativeButton(), getPermissionsToRequest() and getPositiveButton(), the
 * RationaleDialog base class gets the cancel button, the permission list and the confirm button.
 */
public class CommonDialog extends RationaleDialog implements View.OnClickListener {

    private Context context;
    private View root;
    private TextView titleView;
    private Button cancelButton;
    private Button confirmButton;

    private LinearLayout numLayout;
    private Button addButton;
    private EditText numEdit;
    private Button subButton;

    private TextView contentView;

    private ProgressBar progressBar;
    private TextView progressText;
    private Button dismissButton;
    /**
     * Starts hidden; the stepper appears only through setNumVisibility or setNumberInput.
     */
    private int numVisibility = View.GONE;
    private NumberListener listener;
    private String extraText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private List<String> permissions;
    /**
     * Default bounds used by the +/- buttons when setNumberInput was never called.
     */
    private int numMax = 30;
    private int numMin = 0;

    /**
     * The dialog window is 90% of the display width and centered; for example, a 1080 px wide
     * display gives 972 px.
     */
    public CommonDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_dialog_layout, null);

        int width = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getAttributes().width = (int) (width * 0.9);

        dismissButton = root.findViewById(R.id.btn_dismiss);
        // Field initializers run before this constructor body, so dismissListener is already set
        // here; by default it just dismisses.
        dismissButton.setOnClickListener(dismissListener);


        confirmButton = root.findViewById(R.id.btn_confirm);
        cancelButton = root.findViewById(R.id.btn_cancel);
        titleView = root.findViewById(R.id.tv_dialog_title);
        contentView = root.findViewById(R.id.tv_content);
        progressBar = root.findViewById(R.id.progressbar);
        progressText = root.findViewById(R.id.progressbar_text);

        numLayout = root.findViewById(R.id.include_numaddandsub);
        numLayout.setVisibility(numVisibility);
        addButton = numLayout.findViewById(R.id.bt_add);
        numEdit = numLayout.findViewById(R.id.et_num);
        subButton = numLayout.findViewById(R.id.bt_sub);
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View getNegativeButton() {
        return cancelButton;
    }

    @NonNull
    @Override
    public List<String> getPermissionsToRequest() {
        // Returns the list given to setPermissions, so set it before the dialog reaches the
        // permission flow.
        return permissions;
    }

    @NonNull
    @Override
    public View getPositiveButton() {
        return confirmButton;
    }

    public void setDismissVisible(boolean b) {
        if (b == false) {
            dismissButton.setVisibility(View.GONE);
        } else {
            dismissButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setDismissListener replaces this default.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    /**
     * Uses reflection to write the private mShowing field declared on the dialog's immediate
     * superclass. If that class does not declare the field, the exception is caught and only
     * logged.
     */
    public void setDialogShowing(DialogInterface dialog, boolean showing) {
        try {
            Class<?> superclass = dialog.getClass().getSuperclass();
            Field mShowing = superclass.getDeclaredField("mShowing");
            mShowing.setAccessible(true);
            mShowing.set(dialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw field text, which may be empty or an out-of-range value the watcher has not yet
     * corrected.
     */
    public String getNumber() {
        String num = numEdit.getText().toString();
        return num;
    }

    /**
     * show() only binds a confirm handler if the button is clickable at that moment. Calling this
     * with false before show() therefore leaves confirm without a handler, because
     * setOnClickListener would make the button clickable again.
     */
    public void setConfirmClickable(boolean b) {
        confirmButton.setClickable(b);
    }

    /**
     * Shows the cancel button and its divider; the listener is bound later, in show().
     */
    public void setCancelOption(String cancelText, DialogInterface.OnClickListener listener) {
        cancelButton.setVisibility(View.VISIBLE);
        LinearLayout divider = root.findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);
        cancelButton.setText(cancelText);
        negativeListener = listener;
    }

    public void setDismissText(String cancelText) {
        dismissButton.setText(cancelText);
    }

    public interface NumberListener {
        void onConfirm(DialogInterface dialog, int which, String numStr);
    }

    /**
     * Replaces the stored listener and rebinds the button at once, unlike the confirm and cancel
     * setters.
     */
    public void setDismissListener(View.OnClickListener listener) {
        this.dismissListener = listener;
        dismissButton.setOnClickListener(dismissListener);
    }

    @Override
    public void onClick(View v) {
        // An empty field counts as numMin. The +/- buttons do no bounds check themselves. Setting
        // the text triggers the clamping watcher if setNumberInput added one.
        String numText = numEdit.getText().toString();
        int num = numText.isEmpty() ? numMin : Integer.parseInt(numText);
        switch (v.getId()) {
            case R.id.bt_add:
                num++;
                numEdit.setText("" + num);
                break;
            case R.id.bt_sub:
                num--;
                numEdit.setText("" + num);
                break;
        }
    }

    /**
     * Each call adds another watcher without removing earlier ones, and it also makes the stepper
     * visible.
     */
    public void setNumberInput(String confirmText, int minNumber, int maxNumber, final NumberListener listener) {
        setNumVisibility(View.VISIBLE);
        numMin = minNumber;
        numMax = maxNumber;
        // Clamp typed values into [numMin, numMax]
        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Setting the clamped text re-enters this watcher with an in-range value, which
                // stops the loop. For example, with min 1 and max 10, typing "15" becomes "10" and
                // shows a toast with the maximum.
                String content = s.toString();
                if (!content.isEmpty()) {
                    int num = Integer.parseInt(content);
                    if (num > numMax) {
                        numEdit.setText(String.valueOf(numMax));
                        UiUtils.showToastOnUiThreadWithDuration("最大值为" + numMax, Toast.LENGTH_SHORT);
                    }
                    if (num < numMin) {
                        numEdit.setText(String.valueOf(numMin));
                        UiUtils.showToastOnUiThreadWithDuration("最小值为" + numMin, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The number listener only fires when setConfirmOption has not also been called.
        confirmButton.setText(confirmText);
        this.listener = listener;
    }

    public void setConfirmOption(String confirmText, DialogInterface.OnClickListener listener) {
        confirmButton.setText(confirmText);
        positiveListener = listener;
    }

    public void setConfirmText(String confirm) {
        confirmButton.setText(confirm);
    }

    public void setContentText(String promptText) {
        contentView.setText(promptText);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        // Both confirm variants dismiss after their callback; the number variant passes the
        // current field text.
        if (confirmButton.isClickable()) {
            if (positiveListener != null) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        positiveListener.onClick(CommonDialog.this, DialogInterface.BUTTON_POSITIVE);
                        dismiss();

                    }
                });
            } else {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onConfirm(CommonDialog.this, DialogInterface.BUTTON_POSITIVE, numEdit.getText().toString());
                        }
                        dismiss();
                    }
                });
            }
        }
        // With no negative listener, the cancel button keeps whatever click handling it already
        // had.
        if (negativeListener != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    negativeListener.onClick(CommonDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    dismiss();
                }
            });
        }
        super.show();
    }

    public void setNumVisibility(int visibility) {
        numVisibility = visibility;
        numLayout.setVisibility(visibility);
    }

    /**
     * Pre-fills the stepper field; with no watcher added yet, the text is not clamped.
     */
    public CommonDialog(Context context, String extraText) {
        this(context);
        numEdit.setText(extraText);
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * The bar shows a percentage, and the label shows whole megabytes through integer division.
     * For example, cur 5242880 and max 20971520 give 25% and "5M/20M".
     */
    public void setProgress(int cur, int max) {
        progressBar.setProgress((int) (cur * 100.0F / max));
        String curTxt = String.valueOf(cur / 1024 / 1024);
        String maxTxt = String.valueOf(max / 1024 / 1024);
        progressText.setText(curTxt + "M" + "/" + maxTxt + "M");
    }

    /**
     * Switches the body from the scrolling text to the progress bar and its label.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        ScrollView scrollView = root.findViewById(R.id.scroll_text);
        scrollView.setVisibility(View.GONE);
    }
}
