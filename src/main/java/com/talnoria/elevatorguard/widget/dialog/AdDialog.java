/*
 * Shows a full-screen advertisement dialog, built either from a server Popup or from a cached
 * AdvMat whose position id (3, 25, 5 or other) picks the layout, image source and tracking events.
 * onCreate runs a fixed sequence: register broadcast receivers, record the open time, inflate
 * views, load the image, bind listeners, start timers and report a show event. One
 * BroadcastReceiver is shared by all filters; it dismisses on screen-off, stops the spinner on
 * playback or BLE send broadcasts, and otherwise stores an authorization result to show. Dismissal
 * cancels the timers, writes a show log with the close reason, unregisters the receiver and
 * removes the dialog from PopupManager.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.DataPointSy;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.bean.bj.ad.ad.MaterialInfo;
import com.talnoria.elevatorguard.bean.getpopup.Popup;
import com.talnoria.elevatorguard.common.AppState;
import com.talnoria.elevatorguard.common.utils.AdActionUtils;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;
import com.talnoria.elevatorguard.text.NoUnderlineSpan;
import com.talnoria.elevatorguard.widget.dsp.ad.DSPImageView;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹屏广告
 */
class AdDialog extends Dialog {
    private DSPImageView adImage;
    private ImageView closeButton;
    private AdvMat advMat;
    private long openTime;
    private Popup popup;
    private KeyBean keyBean;
    //秒数，如果是0，则 setAutoDismiss为true时，为5秒
    private int remainSeconds;
    /**
     * Why the dialog closed, stored in the show log: stays 0 unless the close button sets 1 or a
     * handled ad click sets 2, so timer, screen-off or back-key dismissals log 0.
     */
    private short closeReason;
    /**
     * Last authorization result from a broadcast; initViews resets it to 0 for position 5, and the
     * result timer treats 0 as "no broadcast yet".
     */
    private int resultCode;
    private String resultMessage = "";
    private final int reasonNone = 0;
    private final int reasonClose = 1;
    private RotateAnimation spinAnimation;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView validityText;
    /**
     * Read only in startTimers during onCreate, so setAutoDismiss must be called before the dialog
     * is shown.
     */
    private boolean autoDismiss = false;//默认false，不随时间关闭
    private CountDownTimer autoDismissTimer;
    private CountDownTimer resultTimer;
    /**
     * Read by initViews during onCreate to choose the close button's visibility, so
     * setUserDismissible must run before show to affect it.
     */
    private boolean userDismissible = true;
    /**
     * True while the position-5 result timer runs; results that arrive meanwhile are only stored
     * and are shown when the timer finishes.
     */
    private boolean resultPending;
    /**
     * Single receiver registered under several filters in registerReceivers and unregistered once
     * in onDialogDismissed.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                dismiss();
            } else if ("com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END".equals(action) ||
                    "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS".equals(action) ||
                    "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE".equals(action)) {
                // Playback end and BLE send success or failure only halt the spinner; they do not
                // change the status text.
                stopSpin();
            } else {
                // Any other action reaching here is the authorization result; a missing "result"
                // extra defaults to 2, which showResult treats as failure, and "msg" may be null.
                resultMessage = intent.getStringExtra("msg");
                resultCode = intent.getIntExtra("result", 2);
                if (!resultPending) {
                    showResult(resultCode, resultMessage);
                }
            }
        }
    };

    /**
     * Popup path: popup.getType() picks the layout and the image is fetched through Glide.
     */
    AdDialog(@NonNull Context context, @NonNull Popup popup) {
        this(context, R.style.transparent_dialog);
        this.popup = popup;
    }

    /**
     * AdvMat path: remainSeconds feeds both timers in startTimers; position 25 needs the
     * four-argument form because initViews reads keyBean.end_time when the key state is 1.
     */
    AdDialog(@NonNull Context context,@NonNull AdvMat advMat,int remainSeconds) {
        this(context, R.style.transparent_dialog);
        this.advMat = advMat;
        this.remainSeconds = remainSeconds;
    }

    AdDialog(@NonNull Context context, @NonNull AdvMat advMat, KeyBean keyBean, int remainSeconds) {
        this(context, R.style.transparent_dialog);
        this.advMat = advMat;
        this.keyBean = keyBean;
        this.remainSeconds = remainSeconds;
    }

    /**
     * All public constructors funnel here so every dialog uses the transparent theme.
     */
    private AdDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void startSpin(final View view) {
        view.setVisibility(View.VISIBLE);
        // Pivots at half the view's own width and height, so the icon spins around its centre.
        spinAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 1.5秒鐘完成一次旋轉
        spinAnimation.setDuration(1500);
        //重複模式為重新開始
        spinAnimation.setRepeatMode(Animation.RESTART);
        // 動畫結束後重複動畫50次
        spinAnimation.setRepeatCount(50);
        //動畫的速度為固定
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
        //開始動畫
        view.startAnimation(spinAnimation);
    }


    /**
     * Makes the dialog closable again, stops the spinner and swaps the status icon and text
     * mid-animation so the change is hidden while the icon is shrunk.
     */
    private void showResult(final int result, final String msg) {
        resetCloseButton();
        if (null != spinAnimation) {
            spinAnimation.cancel();
        }
        // Size is captured once before animating; the updates below scale from these original
        // pixels.
        final int width = statusIcon.getWidth();
        final int height = statusIcon.getHeight();
        // Animates 1 to 0 to 1 over 200 ms, so the icon shrinks to nothing and grows back.
        ValueAnimator va = ValueAnimator.ofFloat(1, 0, 1);
        va.setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) statusIcon.getLayoutParams();
                lp.width = (int) (f * width);
                lp.height = (int) (f * height);
                statusIcon.setLayoutParams(lp);
                Logger.info("layoutParams.width", lp.width);
                // Near the midpoint the icon is almost invisible, so the new image and text are
                // applied then; this can run on more than one frame with the same values.
                if (f < 0.1f) {
                    int imgId;
                    int colorId;
                    // Only result 1 counts as success; 0, 2 or any other code shows the failure
                    // icon and colour.
                    switch (result) {
                        case 1: {
                            imgId = R.mipmap.dialog_ad5_success;
                            colorId = R.color.dialogTitle;
                            break;
                        }
                        default: {
                            imgId = R.mipmap.dialog_ad5_failure;
                            colorId = R.color.dialogTitleFailure;
                            break;
                        }
                    }
                    statusIcon.setImageResource(imgId);
                    statusText.setText(msg);
                    statusText.setTextColor(ContextCompat.getColor(getContext(), colorId));
                }
            }
        });
        va.start();
    }

    /**
     * type 0 is a show event and type 1 a click event; only ads with material info are reported.
     */
    private void trackEvent(int type) {
        if (null != advMat && null != advMat.getMaterialInfo()) {
            // Stays "unknown" for position ids other than 3, 25 and 5, or for a type other than 0
            // and 1, and is still sent.
            String event = "unknown";
            long positionId = advMat.getAppPositionId();
            if (positionId == 3L) {
                if (type == 0) {
                    event = getContext().getString(R.string.talkingData_event_homePopupAdShow);
                } else if (type == 1) {
                    event = getContext().getString(R.string.talkingData_event_homePopupAdClick);
                }
            } else if (positionId == 25L) {
                if (type == 0) {
                    event = getContext().getString(R.string.talkingData_event_keyPopupAdShow);
                } else if (type == 1) {
                    event = getContext().getString(R.string.talkingData_event_keyPopupAdClick);
                }
            } else if (positionId == 5L) {
                if (type == 0) {
                    event = getContext().getString(R.string.talkingData_event_authorizeKeyPopupAdShow);
                } else if (type == 1) {
                    event = getContext().getString(R.string.talkingData_event_authorizeKeyPopupAdClick);
                }
            }
            Map<String, Object> params = new HashMap<>();
            params.put("appPlanId", String.valueOf(advMat.getAppPlanId()));
            TalkingDataTracker.getInstance().onEvent(YaoShiBao.getApp(), event, "", params);
        }
    }

    private void stopSpin() {
        if (null != spinAnimation) {
            spinAnimation.cancel();
        }
    }

    //剩余时间计时器
    private void startTimers() {
        if (autoDismiss) {
            // A remainSeconds of 0 means the default 5 seconds; e.g. 3 gives a 3000 ms timer that
            // dismisses the dialog on finish.
            int seconds = remainSeconds == 0 ? 5 : remainSeconds;
            autoDismissTimer = new CountDownTimer(seconds * 1000L, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    dismiss();
                }
            };
            autoDismissTimer.start();
        }
        // Position 5 delays showing the authorization result for at least remainSeconds (1 second
        // when 0) so the ad stays visible before the status changes.
        if (null != advMat && advMat.getAppPositionId() == 5L) {
            resultPending = true;
            int seconds = remainSeconds == 0 ? 1 : remainSeconds;
            resultTimer = new CountDownTimer(seconds * 1000L, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    resultPending = false;
                    //计时结束时，如果广播已经到达，按广播中的结果显示
                    if (resultCode != 0) {
                        showResult(resultCode, resultMessage);
                    }
                }
            };
            resultTimer.start();
        }

    }

    /**
     * Relies on initViews having set adImage; the image source depends on whether the dialog came
     * from a Popup or from an AdvMat.
     */
    private void loadAdImage() {
        if (null != popup) {
            UiUtils.loadImageIntoTarget(getContext(), popup.getImage(), new CustomViewTarget<ImageView, Bitmap>(adImage) {

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    int bitmapWidth = bitmap.getWidth();
                    UiUtils.dpToPixel(240.0F);
                    final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) adImage.getLayoutParams();
                    // The view width is set to the bitmap's pixel width, so the popup image is
                    // shown at its natural width.
                    lp.width = bitmapWidth;
                    adImage.setLayoutParams(lp);
                    adImage.setImageBitmap(bitmap);
                }

                @Override
                protected void onResourceCleared(@Nullable Drawable drawable) {
                    // If Glide clears the target or fails to load, the dialog closes instead of
                    // showing an empty frame.
                    dismiss();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    dismiss();
                }
            });
        } else if (null != advMat) {
            if (advMat.getAppPositionId() == 3L) {
                MaterialInfo materialInfo = advMat.getMaterialInfo();
                int bannerImgOriginWidth = materialInfo.getMatWidth();
                int bannerImgOriginHeight = materialInfo.getMatHeight();
                // Keeps the material's aspect ratio: e.g. a 600x800 material on a 1080-pixel-wide
                // screen gives width 756 and height (int)(756 * 1.333) = 1008.
                float ratio = (float) bannerImgOriginHeight / (float) bannerImgOriginWidth;
                final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) adImage.getLayoutParams();
                Display display = getWindow().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int screenWidth = size.x;
                lp.width = (int) (screenWidth * (0.7F));
                lp.height = (int) (lp.width * ratio);
                adImage.setLayoutParams(lp);

                UiUtils.loadImageFile(YaoShiBao.getInstance().getMaterialUri(materialInfo.getMatUrl()), adImage);
                AdActionUtils.trackShow(adImage, advMat);
            } else if (advMat.getAppPositionId() == 25L
                    || advMat.getAppPositionId() == 5L) {
                if (null != advMat.getMaterialInfo()) {
                    // Decodes the cached material file synchronously on the calling thread before
                    // showing it.
                    Bitmap bitmap = BitmapFactory.decodeFile(YaoShiBao.getInstance().getMaterialUri(advMat.getMaterialInfo().getMatUrl()).getPath());
                    adImage.setImageBitmap(bitmap);
                    AdActionUtils.trackShow(adImage, advMat);
                } else if (advMat.getAppPositionId() == 25L) {
                    adImage.setImageResource(R.mipmap.img_ad_hello);
                } else {
                    adImage.setImageResource(R.mipmap.placeholder_authorize_popup);
                }
            }
        }
    }

    /**
     * Must run after initViews; adImage is assumed non-null while closeButton is checked because
     * not every layout path sets it.
     */
    private void bindListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(this::onCloseClicked);
        }
        adImage.setOnClickListener(this::onAdClicked);
        setOnDismissListener(this::onDialogDismissed);
    }

    /**
     * Picks the layout and finds views; popup types other than 0 and 1, or an AdvMat path without
     * views, leave adImage unset.
     */
    private void initViews() {
        if (null != popup) {
            if (popup.getType() == 0) {
                setContentView(R.layout.dialog_ad_0);
            } else if (popup.getType() == 1) {
                setContentView(R.layout.dialog_ad_1);
            }
            if (popup.getType() == 0) {
                adImage = findViewById(R.id.iv_dialog_ad);
                closeButton = findViewById(R.id.iv_dialog_close);
            } else if (popup.getType() == 1) {
                adImage = findViewById(R.id.iv_dialog_ad);
                closeButton = findViewById(R.id.iv_dialog_close);
            }
        } else if (null != advMat) {
            if (advMat.getAppPositionId() == 5L) {
                setContentView(R.layout.dialog_ad_5);
                adImage = findViewById(R.id.iv_dialog_ad);
                closeButton = findViewById(R.id.iv_dialog_close);
                statusIcon = findViewById(R.id.iv_dialog_ad5_status);
                statusText = findViewById(R.id.tv_dialog_ad5_status);
                // Position 5 starts with a spinning status icon; resultCode 0 marks that no
                // authorization result has arrived.
                startSpin(statusIcon);
                resultCode = 0;
            } else if (advMat.getAppPositionId() == 25L) {
                setContentView(R.layout.dialog_ad_dsp_more);
                CardView cardView = findViewById(R.id.cv_ad8);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cardView.setElevation(0);
                }
                adImage = findViewById(R.id.dsp_iv_dialog_ad8);
                closeButton = findViewById(R.id.iv_dialog_close);
                startSpin(findViewById(R.id.iv_dialog_ad8_status));
                validityText = findViewById(R.id.tv_key_validity);
                // The ad label is shown only when real material exists, not for the bundled
                // placeholder.
                if (advMat.getMaterialInfo() == null) {
                    findViewById(R.id.include_ad_label).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.include_ad_label).setVisibility(View.VISIBLE);
                }
                SpannableString content;
                switch (AppState.keyState) {
                    case 1: {
                        // end_time is compared in seconds, so the current time is converted from
                        // milliseconds.
                        long currentTs = System.currentTimeMillis() / 1000;
                        String text;
                        int keyTextLength;
                        long validSeconds = keyBean.end_time - currentTs;
                        // Under one day shows whole hours, otherwise whole days, both truncated:
                        // 5000 seconds left gives "1" hour, 200000 seconds gives "2" days.
                        if (validSeconds < 24 * 3600) {
                            String hourString = String.valueOf(validSeconds / 3600);
                            keyTextLength = hourString.length();
                            text = "钥匙有效期剩余" + hourString + "小时";
                        } else {
                            String dayString = String.valueOf(validSeconds / (24 * 3600));
                            keyTextLength = dayString.length();
                            text = "钥匙有效期剩余" + dayString + "天!";
                        }
                        content = new SpannableString(text);
                        NoUnderlineSpan noUnderline = new NoUnderlineSpan();
                        // The fixed prefix before the number is 7 characters, so the spans cover
                        // exactly the digits from index 7 to 7 plus their length.
                        content.setSpan(noUnderline, 7, keyTextLength + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dialog8_red)), 7, keyTextLength + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                    case 2: {
                        content = new SpannableString("您的钥匙已过期!");
                        // The range 0 to 8 spans the whole expired-key message; the default case
                        // colours all 7 characters of its message.
                        content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dialog8_red)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                    default:
                        content = new SpannableString("您还没有钥匙!");
                        content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dialog8_red)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                }
                validityText.setText(content);
            } else {
                setContentView(R.layout.dialog_ad_0);
                adImage = findViewById(R.id.iv_dialog_ad);
                closeButton = findViewById(R.id.iv_dialog_close);
            }
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the image does not
        // shift when resetCloseButton later shows it.
        if (null != closeButton) {
            if (userDismissible) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void onCloseClicked(View view) {
        closeReason = reasonClose;
        dismiss();
    }

    private void onAdClicked(View view) {
        if (null != popup) {
            // Only constructs the data-point object, then closes the dialog.
            new DataPointSy(popup.getId(), 3);
            dismiss();
        } else if (null != advMat && advMat.getMaterialInfo() != null) {
            // The click is tracked and the dialog closed only when UiUtils.handleAdvMat returns
            // true; otherwise the dialog stays open and nothing is recorded.
            if (UiUtils.handleAdvMat(advMat)) {
                trackEvent(1);
                AdActionUtils.trackClick(adImage, advMat);
                closeReason = 2;
                dismiss();
            }
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        // Cancelling both timers keeps them from calling dismiss or showResult after the dialog is
        // gone.
        if (null != autoDismissTimer) {
            autoDismissTimer.cancel();
        }
        if (null != resultTimer) {
            resultTimer.cancel();
        }
        if (null != advMat && null != advMat.getMaterialInfo()) {
            // The log spans from openTime set in onCreate to now, with the close reason gathered
            // during the dialog's life.
            BjDspShowLog bjDspShowLog = new BjDspShowLog(advMat, openTime, System.currentTimeMillis(), closeReason);
            YaoShiBao.getApp().insertDspShowLog(bjDspShowLog);
            Logger.debug("uploadAdTrackingLog", "插入了一条弹窗展示日志：" + bjDspShowLog);
            AdActionUtils.trackDismiss(adImage, advMat);
        }
        // Pairs with registerReceivers in onCreate; one call removes the receiver for all its
        // filters.
        getContext().unregisterReceiver(resultReceiver);
        PopupManager.getInstance().getDialogs().remove(this);
    }

    /**
     * Screen-off, playback-end and both BLE actions are registered for every dialog; the
     * authorization result only for position 5.
     */
    private void registerReceivers() {
        IntentFilter screenOffIntent = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(resultReceiver, screenOffIntent);
        if (null != advMat && advMat.getAppPositionId() == 5L) {
            IntentFilter resultIntent = new IntentFilter("ACTION_AUTHORIZE_RESULT");
            getContext().registerReceiver(resultReceiver, resultIntent);
        }

        IntentFilter intent = new IntentFilter("com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END");
        getContext().registerReceiver(resultReceiver, intent);
        IntentFilter gattSendSuccess = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS");
        getContext().registerReceiver(resultReceiver, gattSendSuccess);
        IntentFilter bleSendFailure = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE");
        getContext().registerReceiver(resultReceiver, bleSendFailure);
    }

    void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window animations are set on the window before super.onCreate.
        getWindow().setWindowAnimations(R.style.transparent_dialog);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Receivers are registered before views exist; onReceive paths that touch views assume
        // initViews has already run.
        registerReceivers();
        openTime = System.currentTimeMillis();
        initViews();
        loadAdImage();
        bindListeners();
        startTimers();
        trackEvent(0);
    }

    /**
     * Disables back-key cancelling when false; outside touches never cancel, and the close
     * button's visibility follows this flag when the dialog is created.
     */
    void setUserDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(false);
        userDismissible = dismissible;
    }

    /**
     * Called from showResult once a result is in, so even a non-dismissible dialog can then be
     * closed; needs closeButton to have been found in initViews.
     */
    public void resetCloseButton() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        closeButton.setVisibility(View.VISIBLE);
    }
}
