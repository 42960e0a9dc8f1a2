/*
 * Modal confirmation dialog with an optional title, a content line and cancel/confirm buttons.
 * Callers set texts and flags through the setters. onCreate then inflates dialog_func_common,
 * makes the window full-width with a transparent background, and runs findViews, applyTexts and
 * bindClicks in that order. Texts reach the views only in onCreate, so they must be set before the
 * dialog is first shown.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import callback.ConfirmListener;

import com.talnoria.elevatorguard.R;

public class ConfirmDialog extends Dialog {
    /**
     * Called by the confirm button; when null, confirm neither calls back nor closes the dialog.
     */
    private ConfirmListener confirmListener;
    private TextView cancelView;
    private TextView confirmView;
    private LinearLayout buttonBar;
    private String cancelText;
    private String confirmText;
    private String titleText;
    private String contentText;
    private TextView contentView;
    private TextView titleView;
    /**
     * Title is hidden unless setShowTitle or setTitleContentConfirm turns it on.
     */
    private boolean showTitle = false;

    public ConfirmDialog(@NonNull Context context, ConfirmListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
    }

    /**
     * Null or empty texts leave the layout's default text in place; title visibility is always
     * applied from showTitle.
     */
    private void applyTexts() {
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        //设置内容
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
        //设置取消按钮文字
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        //设置确定按钮文字
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }

        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run after findViews, since it uses the button views found there.
     */
    private void bindClicks() {
        cancelView.setOnClickListener(this::onCancelClicked);
        confirmView.setOnClickListener(this::onConfirmClicked);
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
    }

    /**
     * Closes without any callback.
     */
    private void onCancelClicked(View v) {
        dismiss();
    }

    /**
     * The listener runs before the dialog closes; with no listener the click is ignored and the
     * dialog stays open.
     */
    private void onConfirmClicked(View v) {
        if (confirmListener != null) {
            confirmListener.onConfirm();
            dismiss();
        }
    }

    /**
     * 设置取消文字
     *
     * @param text text
     * @see #applyTexts
     */
    public void setCancelText(String text) {
        this.cancelText = text;
    }

    /**
     * 设置确定文字
     *
     * @param text text
     * @see #applyTexts
     */
    public void setConfirmText(String text) {
        this.confirmText = text;
    }

    /**
     * 设置警告文本
     *
     * @param text text
     * @see #applyTexts
     */
    public void setContentText(String text) {
        this.contentText = text;
    }

    /**
     * 设置提示文本
     *
     * @param warnText warnText
     * @param okText   okText
     * @see #applyTexts
     */
    public void setContentAndConfirm(String warnText, String okText) {
        // Forces the title hidden even if a title was set earlier; titleText itself is kept.
        showTitle = false;
        this.contentText = warnText;
        this.confirmText = okText;
    }

    /**
     * 设置标题，提示文本，确定按钮文本
     *
     * @param title    标题
     * @param warnText 内容
     * @param okText   按钮文本
     */
    public void setTitleContentConfirm(String title, String warnText, String okText) {
        // Turns the title on together with its text, content and confirm label.
        showTitle = true;
        this.titleText = title;
        this.contentText = warnText;
        this.confirmText = okText;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_func_common);
        Window window = getWindow();
        // getWindow can return null, so the size and background are only changed when a window
        // exists.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        // With both outside taps and the back key disabled, the dialog closes only through its
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViews();
        applyTexts();
        bindClicks();
    }
}
