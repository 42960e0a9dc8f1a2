/*
 * Presents a user agreement and privacy policy prompt and reports acceptance or refusal through
 * OnResultListener. The first tap on decline switches the title and text to a tips screen and
 * relabels the button as exit; a second tap reports false and dismisses. Accept reports true from
 * either screen. In both texts the agreement and policy names become tinted links with no
 * underline that open WebActivity. As a lifecycle observer, the dialog dismisses itself on
 * ON_DESTROY once it is registered with an owner.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.WebActivity;
import com.talnoria.elevatorguard.text.NoUnderlineSpan;

import androidx.annotation.NonNull;

/**
 * 用户隐私协议同意dialog
 */
public class PrivacyDialog extends Dialog implements LifecycleEventObserver {

    /**
     * Used to start WebActivity from the link spans and to read the button labels.
     */
    private Activity activity;
    private TextView detailView;
    private OnResultListener listener;

    public PrivacyDialog(@NonNull Activity activity) {
        // Back and outside touches cannot close the prompt, so the buttons or an ON_DESTROY event
        // are what normally end it.
        super(activity, R.style.transparent_dialog);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private SpannableString createAgreementText() {
        String userAgreement = getContext().getString(R.string.privacyUserAgreement);
        String privacyPolicy = getContext().getString(R.string.privacyPrivacyPolicy);
        String content = getContext().getString(R.string.privacyDetail);
        // The template must hold two string placeholders, filled with the agreement name and then
        // the policy name. The spans are placed by searching for those names in the formatted
        // result.
        String format = String.format(content, userAgreement, privacyPolicy);
        SpannableString spannableString = new SpannableString(format);
        // 找字段
        int index = format.indexOf(userAgreement);
        while (index != -1) {
            // 设置
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    activity.startActivity(new Intent(activity, WebActivity.class).putExtra("url", "http://oss.app.example/img/ad/Agreement.html"));
                }
            }, index, index + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 去掉超链接默认的下划线
            spannableString.setSpan(new NoUnderlineSpan(), index, index + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // New span objects are made per match, because setting the same span instance again
            // would move it rather than add a second one.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.selector_text_color_switch));
            spannableString.setSpan(colorSpan, index, index + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 往后接着找
            index = format.indexOf(userAgreement, index + userAgreement.length());
        }
        // The policy name is processed the same way, after the agreement name.
        int index3 = format.indexOf(privacyPolicy);
        while (index3 != -1) {
            // 设置
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    activity.startActivity(new Intent(activity, WebActivity.class).putExtra("url", "http://oss.app.example/img/ad/privacy.html"));
                }
            }, index3, index3 + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 去掉超链接默认的下划线
            spannableString.setSpan(new NoUnderlineSpan(), index3, index3 + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.selector_text_color_switch));
            spannableString.setSpan(colorSpan, index3, index3 + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 往后接着找
            index3 = format.indexOf(privacyPolicy, index3 + privacyPolicy.length());
        }
        return spannableString;
    }

    /**
     * Both names must appear in the privacyTips text. Each position comes from a single indexOf,
     * so only the first occurrence is linked, and a missing name would give a start of -1.
     */
    private SpannableString createTipsText() {
        String userAgreement = getContext().getString(R.string.privacyUserAgreement);
        String privacyPolicy = getContext().getString(R.string.privacyPrivacyPolicy);
        String content = getContext().getString(R.string.privacyTips);
        String format = String.format(content, userAgreement, privacyPolicy);
        int index = format.indexOf(userAgreement);
        int index2 = format.indexOf(privacyPolicy);
        SpannableString spannableString = new SpannableString(format);
        // 设置
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                activity.startActivity(new Intent(activity, WebActivity.class).putExtra("url", "http://oss.app.example/img/ad/Agreement.html"));
            }
        }, index, index + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 去掉超链接默认的下划线
        spannableString.setSpan(new NoUnderlineSpan(), index, index + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.selector_text_color_switch));
        spannableString.setSpan(colorSpan, index, index + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                activity.startActivity(new Intent(activity, WebActivity.class).putExtra("url", "http://oss.app.example/img/ad/privacy.html"));
            }
        }, index2, index2 + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 去掉超链接默认的下划线
        spannableString.setSpan(new NoUnderlineSpan(), index2, index2 + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.selector_text_color_switch));
        spannableString.setSpan(colorSpan2, index2, index2 + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window animations are set before super.onCreate, using the same style the constructor
        // passed as the theme.
        getWindow().setWindowAnimations(R.style.transparent_dialog);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        //头
        final TextView titleView = (TextView) findViewById(R.id.tv_privacy_title);
        titleView.setText(R.string.privacyTitle);
        detailView = (TextView) findViewById(R.id.tv_privacy_detail);
        detailView.setText(createAgreementText());
        // LinkMovementMethod routes taps on the ClickableSpans to their onClick. Without it the
        // links would display but not respond.
        detailView.setMovementMethod(LinkMovementMethod.getInstance());

        //不同意层
        final TextView leftView = (TextView) findViewById(R.id.tv_left);
        leftView.setText(activity.getString(R.string.privacyDisagree));
        leftView.setOnClickListener(v -> {
            // The step is chosen from the button's current label: if it still equals the decline
            // string, this is the first tap and the tips screen is shown. Any other label means it
            // already reads exit.
            if (leftView.getText().equals(activity.getString(R.string.privacyDisagree))) {
                titleView.setText(R.string.privacyTipsTitle);
                detailView.setText(createTipsText());
                leftView.setText(activity.getString(R.string.privacyExit));
            } else {
                // 退出
                if (null != listener) {
                    listener.onResult(false);
                }
                dismiss();
            }
        });
        // 同意
        TextView rightView = (TextView) findViewById(R.id.tv_right);
        rightView.setText(R.string.privacyAgree);
        // The listener is optional, and the dialog is dismissed even when no listener is set.
        rightView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onResult(true);
            }
            dismiss();
        });

    }


    public interface OnResultListener {
        /**
         * 返回结果
         *
         * @param yesOrNo 是否同意
         */
        void onResult(boolean yesOrNo);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Any other lifecycle event is ignored.
        if (event == Lifecycle.Event.ON_DESTROY) {
            // 关闭自己
            dismiss();
        }
    }
}
