/*
 * Shows an advertisement view in a transparent dialog along with a spinning status icon and a line
 * of text that describes the user's key state. onCreate sets up the layout, registers broadcast
 * receivers, builds the views, starts an auto-dismiss timer and inserts the ad view, in that
 * order. Any of three broadcast actions stops the spin. However the dialog closes, whether by its
 * timer or by the close button, the dismiss listener cancels the timer, unregisters the receiver,
 * removes this dialog from PopupManager's dialog list and saves the show log.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.common.AppState;
import com.talnoria.elevatorguard.text.NoUnderlineSpan;

public class WokaiAdDialog extends Dialog {
    private String tag = WokaiAdDialog.class.getSimpleName();
    private View adView;
    private FrameLayout adFrame;
    private KeyBean keyBean;

    private int width;
    private int remainSeconds;
    private CountDownTimer dismissTimer;
    private RotateAnimation spinAnimation;
    /**
     * The same receiver is registered once for each of the three actions in registerReceivers, and
     * a single unregister on dismiss removes it. Any matching action only cancels the spin
     * animation and leaves the dialog open.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END".equals(action) ||
                    "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS".equals(action) ||
                    "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE".equals(action)){
                stopSpin();
            }
        }
    };
    
    /**
     * validity is a number of seconds and becomes the auto-dismiss countdown. adView must not be
     * null, because onCreate measures it without a null check.
     */
    public WokaiAdDialog(@androidx.annotation.NonNull Context context, View adView, KeyBean keyBean, int validity) {
        this(context, R.style.transparent_dialog);
        this.adView = adView;
        this.keyBean = keyBean;
        this.remainSeconds = validity;
    }

    /**
     * spinAnimation is null until initViews has run, so this check covers a broadcast that arrives
     * before then.
     */
    private void stopSpin() {
        if(spinAnimation != null){
            spinAnimation.cancel();
        }
    }

    private void startDismissTimer() {
        // A validity of zero falls back to five seconds, so the dialog always closes on its own.
        // For example, 0 gives a 5000 ms timer and 12 gives 12000 ms.
        int time = remainSeconds == 0 ? 5 : remainSeconds;
        dismissTimer = new CountDownTimer(time*1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                
            }

            @Override
            public void onFinish() {
                // dismiss() triggers onDialogDismissed, which cancels this same timer.
                dismiss();
            }
        }.start();
    }

    /**
     * Runs after setContentView, so the findViewById lookups resolve. It must also run before
     * attachAdView, which needs adFrame.
     */
    private void initViews() {
        adFrame = findViewById(R.id.fl_dialog_ad8);
        startSpin(findViewById(R.id.iv_dialog_ad8_status));
        ImageView closeImage = findViewById(R.id.iv_dialog_close);
        closeImage.setOnClickListener(v ->onCloseClick(v));

        CardView cardFrame = findViewById(R.id.cv_ad8_);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardFrame.setElevation(0f);
        }

        // width holds the ad view's natural width, measured in onCreate. When that width is zero,
        // the card takes 67% of the screen width instead: a 1080 px screen gives 723.6, which
        // truncates to 723 px.
        if(width> 0){
            cardFrame.getLayoutParams().width = width;
        }else{
            Resources resources = YaoShiBao.getInstance().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            double widthDp = (float) dm.widthPixels * 0.67;
            int widthPx = (int) widthDp;
            cardFrame.getLayoutParams().width = widthPx;
        }

        TextView keyValidityText = findViewById(R.id.tv_key_validity);
        
        //拼接要显示的字符串:
        SpannableString spannable;
        // States 0 and 2 colour the whole message red: 7 characters for the no-key text and 8 for
        // the expired text. Any other value falls back to the no-key text.
        switch (AppState.keyState){
            case 0:
                spannable = new SpannableString("您还没有钥匙!");
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dialog8_red)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1:
                long nowSeconds = System.currentTimeMillis()/1000;
                // end_time is compared with the current time in epoch seconds, so it is taken to
                // be in seconds as well.
                long keyValidity = keyBean.end_time - nowSeconds;
                // Under one day, the remaining time is shown in whole hours, using integer
                // division. For example, 5400 s gives "1". From one day up, it is shown in whole
                // days: 200000 s gives "2".
                if(keyValidity < 24*3600) {
                    String hours = String.valueOf(keyValidity / 3600);
                    spannable = new SpannableString("钥匙有效期" + hours + "小时");
                    
                    // The five-character prefix puts the number at offset 5, so the span covers
                    // indices 5 up to 5 plus the length of the digits.
                    spannable.setSpan(new NoUnderlineSpan(), 5, 5+hours.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(
                                    ContextCompat.getColor(getContext(), R.color.dialog8_red)), 5,
                            5+hours.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    String days = String.valueOf(keyValidity / (24 * 3600));
                    spannable = new SpannableString("钥匙有效期" + days + "天!");
                    spannable.setSpan(new NoUnderlineSpan(), 5, 5+days.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(
                                    ContextCompat.getColor(getContext(), R.color.dialog8_red)), 5,
                            5+days.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            case 2:
                spannable = new SpannableString("您的钥匙已过期!");
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dialog8_red)), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                spannable = new SpannableString("您还没有钥匙!");
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dialog8_red)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
        
        keyValidityText.setText(spannable);
    }

    private void onCloseClick(View v) {
        com.lidroid.xutils.util.d_2.f("dev测试----关闭弹窗222");
        if(PopupManager.getInstance().getShowLog() != null){
            // Records that the user closed the popup, only when a show log is present.
            PopupManager.getInstance().getShowLog().showStatus = 1;
        }
        dismiss();
    }

    /**
     * Cancelling the timer stops a later onFinish from calling dismiss again after the dialog has
     * already closed.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        if(dismissTimer != null){
            dismissTimer.cancel();
        }
        getContext().unregisterReceiver(actionReceiver);
        PopupManager.getInstance().getDialogs().remove(WokaiAdDialog.this);
        PopupManager.getInstance().saveShowLog();
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter("com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END");
        getContext().registerReceiver(actionReceiver, filter);

        filter = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS");
        getContext().registerReceiver(actionReceiver, filter);

        filter = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE");
        getContext().registerReceiver(actionReceiver, filter);
        
    }

    @Override
    public void show() {
        super.show();

        
    }

    /**
     * The view turns about its own centre once every 1500 ms on a linear curve. A repeat count of
     * 50 gives 51 turns in all, about 76.5 seconds, unless stopSpin cancels it sooner.
     */
    private void startSpin(View statusImage) {
        statusImage.setVisibility(View.VISIBLE);
        spinAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(1500);
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setRepeatCount(50);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        
        statusImage.startAnimation(spinAnimation);
    }

    private void attachAdView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        if (adView != null) {
            // A view can have only one parent, so it is detached from any earlier parent first.
            // That parent is cast to FrameLayout.
            if (adView.getParent() != null)
                ((FrameLayout) adView.getParent()).removeView(adView);
            
            adView.setLayoutParams(params);
            adFrame.addView(adView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window animation is set before super.onCreate, and setContentView must come before
        // initViews and attachAdView look up their views.
        getWindow().setWindowAnimations(R.style.transparent_dialog);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_ad8_wokai_more);
        // A 0,0 MeasureSpec is UNSPECIFIED in both directions, so the measured width is the ad
        // view's natural width.
        adView.measure(0,0);
        width = adView.getMeasuredWidth();
        registerReceivers();
        initViews();
        startDismissTimer();
        attachAdView();
        // The listener is attached last, after the receiver has been registered, because
        // onDialogDismissed unregisters it.
        setOnDismissListener(dialog -> onDialogDismissed(dialog));
    }

    /**
     * Applies the theme that the public constructor passes in, before the dialog's fields are set.
     */
    private WokaiAdDialog(@androidx.annotation.NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
