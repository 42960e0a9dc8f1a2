/*
 * Shows a full-width advertisement popup over the host activity's content view. It picks a layout
 * by the material's app position id (5, 25 or any other), loads the ad image, and reports show,
 * click and dismiss events. The constructor runs the setup in a fixed order: register receivers,
 * build views, load the image, bind listeners, start timers, track the show event, then set the
 * dim mask. On dismissal it cancels both timers, writes a show log with the open time and
 * closeReason, unregisters the receiver and removes itself from PopupManager's list. For position
 * 5 a spinning status icon waits for an authorize-result broadcast. That result animates at once,
 * or is held until the reopen timer ends while awaitingResult is set.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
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

import java.io.File;
import java.util.HashMap;

public class AdPopupWindow extends PopupWindow {
    /**
     * Set only for position 5, from startTimers until the reopen timer finishes. While true,
     * result broadcasts are stored in resultCode and message instead of being animated, and the
     * timer's onFinish replays them.
     */
    private boolean awaitingResult;
    private DSPImageView adImageView;
    private final Activity hostActivity;
    private ImageView closeButton;
    /**
     * Written into the show log on dismiss. It stays 0 for timer, screen-off and other dismissals,
     * is 1 for the close button and 2 for an ad click that handleAdvMat accepted.
     */
    private short closeReason;
    /**
     * When non-null, the ad click and image loading take the popup branch instead of the
     * adMaterial branch.
     */
    private Popup popup;
    private CountDownTimer reopenTimer;
    /**
     * Lifetime in seconds from the constructor. A value of 0 makes startTimers fall back to 5 s
     * for auto-dismiss and 1 s for the reopen timer.
     */
    private int remainSeconds;
    private String message = "";
    private CountDownTimer autoDismissTimer;
    private AdvMat adMaterial;
    private RotateAnimation spinAnimation;
    private TextView validityText;
    private View contentView;
    private KeyBean keyBean;
    /**
     * Alpha of the black background mask; 128 gives a roughly half-transparent black over the
     * activity.
     */
    private int dimAlpha = 128; //值取值范围0-255
    /**
     * Passed to trackAdEvent to pick the "show" event id of the current position; shownState picks
     * the "click" id.
     */
    private final int idleState = 0;
    private final int shownState = 1;
    /**
     * 0 means no authorize result has arrived yet, and the reopen timer only animates when this is
     * nonzero. A result broadcast without a "result" extra stores 2, which animates as a failure.
     */
    private int resultCode;
    /**
     * Captured before the views are built; together with the dismissal time it forms the display
     * interval stored in the show log.
     */
    private long openTime;
    private ImageView statusIcon;
    private TextView statusText;

    /**
     * Read only by startTimers, which runs inside the constructor.
     */
    private boolean autoDismiss = true;
    /**
     * Read only by initViews during construction; showCloseButton later makes the button visible
     * regardless of this flag.
     */
    private boolean showClose = true;

    void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    /**
     * Width is always MATCH_PARENT; a popupHeight of 0 also means MATCH_PARENT, any other value is
     * a pixel height. mat must be non-null because registerReceivers and startTimers read its
     * position id. keyBean is read only for position 25 when AppState.keyState is 1.
     */
    AdPopupWindow(@NonNull Activity context, @NonNull AdvMat mat, KeyBean keyBean, int appShowLifetime, int popupHeight) {
        // The activity's content view is passed as the initial content; initViews replaces it with
        // the inflated ad layout when a material is present.
        super(context.findViewById(android.R.id.content), WindowManager.LayoutParams.MATCH_PARENT,
                popupHeight == 0 ? WindowManager.LayoutParams.MATCH_PARENT : popupHeight);

        hostActivity = context;
        adMaterial = mat;
        this.keyBean = keyBean;
        remainSeconds = appShowLifetime;

        // The popup takes no focus, so key events stay with the activity, and outside touches do
        // not close it. It closes through its own click handlers, its timers or the screen-off
        // broadcast.
        setOutsideTouchable(false);
        setFocusable(false);
        // With clipping disabled the window may extend past the screen bounds, letting the dim
        // mask also cover system bar areas.
        setClippingEnabled(false);
        setTouchable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setOverlapAnchor(false);
        }

        setAnimationStyle(R.style.transparent_dialog);

        // Must run before anything can dismiss the popup, because onDismiss unregisters
        // screenReceiver, and unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceivers();

        // initViews must come before loadAdImage, bindListeners and the timers, which all use the
        // views it looks up.
        openTime = System.currentTimeMillis();

        //加载视图
        initViews();

        //加载图片
        loadAdImage();

        //事件绑定
        bindListeners();

        //启动计时器
        startTimers();

        //业务埋点-统计代码
        trackAdEvent(idleState);

        //设置背景遮罩
        ColorDrawable colorDrawable = new ColorDrawable(Color.argb(dimAlpha, 0, 0, 0));
        // The translucent black drawable fills the whole popup window and so acts as the dim mask
        // behind the ad.
        setBackgroundDrawable(colorDrawable);
    }

    /**
     * Wires the close button, the ad image and the dismiss listener. The dismiss listener is the
     * single place where timers are stopped and the show is logged.
     */
    private void bindListeners() {
        //关闭按钮点击事件
        if (closeButton != null) {
            closeButton.setOnClickListener(this::onCloseClicked);
        }

        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popup branch: records a data point for the popup id with value 3 and closes,
                // leaving closeReason unchanged.
                if (popup != null) {
                    new DataPointSy(popup.getId(), 3);
                    dismiss();
                } else {
                    if (adMaterial == null || adMaterial.getMaterialInfo() == null)
                        return;

                    // The click is counted and the window closed only when handleAdvMat returns
                    // true; otherwise the popup stays open and nothing is tracked.
                    if (UiUtils.handleAdvMat(adMaterial)) {
                        trackAdEvent(shownState);

                        //业务埋点-统计代码
                        AdActionUtils.trackClick(adImageView, adMaterial);
                        // Set before dismiss() so the show log written in onDismiss records a
                        // click-close.
                        closeReason = 2;
                        dismiss();
                    }
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cancelling keeps a pending onFinish from calling dismiss() or starting the
                // result animation on a window that is already gone.
                if (autoDismissTimer != null) {
                    autoDismissTimer.cancel();
                }

                if (reopenTimer != null) {
                    reopenTimer.cancel();
                }

                // Placeholder ads (no material info) write no show log and send no dismiss
                // tracking.
                if (adMaterial != null && adMaterial.getMaterialInfo() != null) {
                    //插入一条弹窗展示日志
                    BjDspShowLog log = new BjDspShowLog(adMaterial, openTime, System.currentTimeMillis(), closeReason);
                    YaoShiBao.getApp().insertAdShowLog(log);
                    Logger.debug("uploadAdTrackingLog", "插入了一条弹窗展示日志：" + log);
                    //记录广告关闭
                    AdActionUtils.trackDismiss(adImageView, adMaterial);
                }

                // One unregister call removes the receiver from every filter it was registered
                // with in registerReceivers.
                hostActivity.unregisterReceiver(screenReceiver);

                // Removes this window from the manager's list so it is no longer counted as open.
                PopupManager.getInstance().getPopupWindows().remove(AdPopupWindow.this);
            }
        });
    }

    /**
     * Inflates one of three layouts by position id. Position 5 gets dialog_ad_5 with a spinning
     * status icon and status text. Position 25 gets dialog_ad8 with the key-validity line. Any
     * other position gets dialog_ad_0. With a null material nothing is inflated and the view
     * fields stay null.
     */
    private void initViews() {
        if (adMaterial != null) {
            if (adMaterial.getAppPositionId() == 5L) {
                LayoutInflater inflater = LayoutInflater.from(hostActivity);
                contentView = inflater.inflate(R.layout.dialog_ad_5, null, false);
                setContentView(contentView);

                adImageView = (DSPImageView) contentView.findViewById(R.id.iv_dialog_ad);
                closeButton = (ImageView) contentView.findViewById(R.id.iv_dialog_close);
                statusIcon = (ImageView) contentView.findViewById(R.id.iv_dialog_ad5_status);
                statusText = (TextView) contentView.findViewById(R.id.tv_dialog_ad5_status);
                //启动加载动画
                startSpinAnimation(statusIcon);

                // Clears any earlier result so the reopen timer treats this popup as still
                // waiting.
                resultCode = 0;
            } else if (adMaterial.getAppPositionId() == 25L) {
                LayoutInflater inflater = LayoutInflater.from(hostActivity);
                contentView = inflater.inflate(R.layout.dialog_ad8, null, false);
                setContentView(contentView);

                CardView contentLayout = (CardView) contentView.findViewById(R.id.cv_ad8);
                // Removes the card shadow on API 21 and later, where elevation exists.
                if (Build.VERSION.SDK_INT >= 21) {
                    contentLayout.setElevation(0);
                }
                adImageView = (DSPImageView) contentView.findViewById(R.id.dsp_iv_dialog_ad8);
                closeButton = (ImageView) contentView.findViewById(R.id.iv_dialog_close);
                View adAnimation = contentView.findViewById(R.id.iv_dialog_ad8_status);
                //启动加载动画
                startSpinAnimation(adAnimation);

                validityText = (TextView) contentView.findViewById(R.id.tv_key_validity);
                SpannableString spannableString;
                // The ad label is shown only for real materials and hidden for the placeholder
                // image.
                if (adMaterial.getMaterialInfo() == null) {
                    contentView.findViewById(R.id.include_ad_label).setVisibility(View.GONE);
                } else {
                    contentView.findViewById(R.id.include_ad_label).setVisibility(View.VISIBLE);
                }

                //钥匙有效期Spannable
                switch (AppState.keyState) {
                    case 1:  //有效的钥匙
                        // Remaining key time in seconds is end_time minus the current epoch
                        // second. Example: 7,200 s left gives 7200 / 3600 = 2, so the text reads
                        // 钥匙有效期剩余2小时 and length is 1. Integer division truncates, so anything
                        // under an hour shows 0 hours.
                        long time = System.currentTimeMillis() / 1000;
                        time = keyBean.end_time - time;
                        String validity;
                        int length;
                        if (time < 86400) {//不足1天
                            time = time / 3600;
                            validity = String.valueOf(time);
                            length = validity.length();
                            validity = "钥匙有效期剩余" + validity + "小时";
                        } else {//超1天
                            // Example: 200,000 s left gives 200000 / 86400 = 2 days.
                            time = time / 86400;
                            validity = String.valueOf(time);
                            length = validity.length();
                            validity = "钥匙有效期剩余" + validity + "天!";
                        }
                        spannableString = new SpannableString(validity);
                        NoUnderlineSpan span = new NoUnderlineSpan();
                        // The fixed prefix 钥匙有效期剩余 is 7 characters, so indices 7 to 7 + length
                        // cover exactly the digits, which get the no-underline span and the red
                        // colour.
                        spannableString.setSpan(span, 7, 7 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(hostActivity, R.color.dialog8_red)
                        ), 7, 7 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case 2:  //钥匙已过期
                        // The span 0 to 8 covers all 8 characters of the expired message; the
                        // no-key message below is 7 characters, hence 0 to 7.
                        spannableString = new SpannableString("您的钥匙已过期!");
                        spannableString.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(hostActivity, R.color.dialog8_red)
                        ), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    default:  //没有钥匙
                        spannableString = new SpannableString("您还没有钥匙!");
                        spannableString.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(hostActivity, R.color.dialog8_red)
                        ), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                }
                validityText.setText(spannableString);
            } else {
                LayoutInflater inflater = LayoutInflater.from(hostActivity);
                contentView = inflater.inflate(R.layout.dialog_ad_0, null, false);
                setContentView(contentView);

                adImageView = (DSPImageView) contentView.findViewById(R.id.iv_dialog_ad);
                closeButton = (ImageView) contentView.findViewById(R.id.iv_dialog_close);
            }
        }


        // Invisible rather than gone, so the button keeps its space in the layout and can be
        // revealed later by showCloseButton.
        if (closeButton != null) {
            if (showClose) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * closeReason is set before dismiss() so onDismiss logs the popup as closed by the user.
     */
    private void onCloseClicked(View v) {
        closeReason = 1;
        dismiss();

    }

    /**
     * Driven by the 1 → 0 → 1 animator from showResultAnimation: the status icon is resized to the
     * original size times the current fraction, e.g. a 96 px icon at 0.05 becomes 4 px.
     */
    private void updateResultAnimation(int originWidth, int originHeight, int resultCode, String resultMsg, ValueAnimator animation) {
        float scaleValue = (float) animation.getAnimatedValue();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) statusIcon.getLayoutParams();
        layoutParams.width = (int) (originWidth * scaleValue);
        layoutParams.height = (int) (originHeight * scaleValue);
        statusIcon.setLayoutParams(layoutParams);
        Logger.info("layoutParams.width", layoutParams.width);
        // Near the midpoint, when the icon is almost invisible, it swaps to the success or failure
        // image and the text is updated, so the new state grows back into view. Only resultCode 1
        // counts as success; every other code shows failure.
        if (scaleValue < 0.1f) {
            int imageResource;
            int textColor;
            if (resultCode == 1) {
                imageResource = R.mipmap.dialog_ad5_success;
                textColor = R.color.dialogTitle;
            } else {
                imageResource = R.mipmap.dialog_ad5_failure;
                textColor = R.color.dialogTitleFailure;
            }
            statusIcon.setImageResource(imageResource);
            statusText.setText(resultMsg);
            statusText.setTextColor(ContextCompat.getColor(hostActivity, textColor));
        }
    }


    /**
     * One receiver serves all registered actions. Screen-off closes the popup. Play-end and the
     * two BLE send results stop the spinner. Anything else can only be the authorize result, which
     * is registered just for position 5.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                dismiss();
            } else if ("com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END".equals(action)
                    || "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS".equals(action)
                    || "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE".equals(action)) {
                stopSpinAnimation();
            } else {
                message = intent.getStringExtra("msg");
                resultCode = intent.getIntExtra("result", 2);
                // While the reopen timer runs the result is only stored; the timer's onFinish
                // animates it later.
                if (!awaitingResult) {
                    showResultAnimation(resultCode, message);
                }
            }
        }
    };

    /**
     * Each action gets its own IntentFilter, all pointing at the same screenReceiver.
     */
    private void registerReceivers() {
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        hostActivity.registerReceiver(screenReceiver, screenFilter);

        // Only position 5 listens for authorize results, since only its layout has the statusIcon
        // and statusText that showResultAnimation changes.
        if (adMaterial.getAppPositionId() == 5L) {
            IntentFilter filter = new IntentFilter("ACTION_AUTHORIZE_RESULT");
            hostActivity.registerReceiver(screenReceiver, filter);
        }

        IntentFilter filter0 = new IntentFilter("com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END");
        hostActivity.registerReceiver(screenReceiver, filter0);

        IntentFilter filter2 = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS");
        hostActivity.registerReceiver(screenReceiver, filter2);

        IntentFilter filter3 = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE");
        hostActivity.registerReceiver(screenReceiver, filter3);
    }

    /**
     * Spins the view about its centre. The stored spinAnimation lets the broadcasts and
     * showResultAnimation cancel it.
     */
    private void startSpinAnimation(View view) {
        view.setVisibility(View.VISIBLE);

        spinAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(1500);  // 1.5 seconds for a full rotation
        spinAnimation.setRepeatMode(Animation.RESTART);
        // 50 repeats means 51 runs of 1.5 s, so the spinner stops on its own after at most 76.5 s.
        spinAnimation.setRepeatCount(50);  // Repeat the animation 50 times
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

        view.startAnimation(spinAnimation);
    }

    /**
     * Reveals the close button, stops the spinner, then scales the status icon down and back up
     * over 200 ms. The icon's current measured size is used as the base size for scaling.
     */
    private void showResultAnimation(int resultCode, String resultMsg) {
        showCloseButton();
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }
        int originWidth = statusIcon.getWidth();
        int originHeight = statusIcon.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> updateResultAnimation(originWidth, originHeight, resultCode, resultMsg, animation));
        animator.start();
    }

    /**
     * Maps position 3, 25 or 5 together with the state to a TalkingData show or click event id;
     * any other position sends "unknown". The plan id goes along as a string parameter.
     * Placeholder ads (no material info) send nothing.
     */
    private void trackAdEvent(int state) {
        if (adMaterial == null || adMaterial.getMaterialInfo() == null) {
            return;
        }

        String sdkEventId = "unknown";
        long appPositionId = adMaterial.getAppPositionId();
        if (appPositionId == 3L) {
            if (state == idleState) {
                sdkEventId = hostActivity.getString(R.string.talkingData_event_homePopupAdShow);
            } else if (state == shownState) {
                sdkEventId = hostActivity.getString(R.string.talkingData_event_homePopupAdClick);
            }

        } else if (appPositionId == 25L) {
            if (state == idleState) {
                sdkEventId = hostActivity.getString(R.string.talkingData_event_keyPopupAdShow);
            } else if (state == shownState) {
                sdkEventId = hostActivity.getString(R.string.talkingData_event_keyPopupAdClick);
            }

        } else if (appPositionId == 5L) {
            if (state == idleState) {
                sdkEventId = hostActivity.getString(R.string.talkingData_event_authorizeKeyPopupAdShow);
            } else if (state == shownState) {
                sdkEventId = hostActivity.getString(R.string.talkingData_event_authorizeKeyPopupAdClick);
            }

        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("appPlanId", String.valueOf(adMaterial.getAppPlanId()));
        TalkingDataTracker.getInstance().onEvent(YaoShiBao.getApp(), sdkEventId, "", params);
    }

    /**
     * Anchored top-centre with no offset on the activity's content view; with MATCH_PARENT width
     * the popup spans the full width.
     */
    public void showPopup() {
        View parent = hostActivity.findViewById(android.R.id.content);
        showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showAtKeyView(View keyView) {
        // 获取按钮在窗口中的坐标
        int[] buttonLocation = new int[2];
        keyView.getLocationInWindow(buttonLocation);

        // 获取屏幕的宽和高
        WindowManager wm = (WindowManager) keyView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Placement is the same top-centre, zero-offset position used by showPopup.
        View parent = hostActivity.findViewById(android.R.id.content);
        showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Assumes closeButton was found in the inflated layout.
     */
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    //自动隐藏倒计时器
    private void startTimers() {
        if (autoDismiss) {
            // A remainSeconds of 0 falls back to 5 s; e.g. 8 gives an 8,000 ms countdown. onTick
            // does nothing, so only onFinish matters.
            int timeout = remainSeconds == 0 ? 5 : remainSeconds;
            autoDismissTimer = new CountDownTimer(timeout * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    dismiss();
                }
            };
            autoDismissTimer.start();
        }

        // For position 5, results are held back for remainSeconds (1 s when 0). When the timer
        // ends, a stored nonzero result is animated; a result arriving later is animated at once
        // because awaitingResult is then false.
        if (adMaterial.getAppPositionId() == 5L) {
            awaitingResult = true;
            int timeout = remainSeconds == 0 ? 1 : remainSeconds;
            reopenTimer = new CountDownTimer(timeout * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    awaitingResult = false;
                    if (resultCode != 0) {
                        showResultAnimation(resultCode, message);
                    }
                }
            };
            reopenTimer.start();
        }
    }

    private void stopSpinAnimation() {
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }
    }

    /**
     * Image source depends on the branch. The popup branch loads via Glide, closes on failure or
     * clearing, and sets the image width to the bitmap's pixel width. Position 3 and positions
     * 25/5 read the cached material file. Other positions load no image.
     */
    private void loadAdImage() {
        if (popup != null) {
            UiUtils.loadImageIntoTarget(
                    hostActivity,
                    popup.getImage(),
                    new CustomViewTarget<ImageView, Bitmap>(adImageView) {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            dismiss();
                        }

                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                            dismiss();
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            int width = resource.getWidth();
                            UiUtils.dpToPixel(240.0F);
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adImageView.getLayoutParams();
                            layoutParams.width = width;
                            adImageView.setLayoutParams(layoutParams);

                            adImageView.setImageBitmap(resource);
                        }
                    }
            );
        } else if (adMaterial != null) {
            if (adMaterial.getAppPositionId() == 3L) {
                MaterialInfo materialInfo = adMaterial.getMaterialInfo();
                // The height/width ratio keeps the aspect. Example: 1080 px display width gives
                // 756 px, and a 600×800 material gives a ratio of 1.333 and about 1008 px height.
                float ratio = (float) materialInfo.getMatHeight() / materialInfo.getMatWidth();
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adImageView.getLayoutParams();
                Point point = new Point();
                WindowManager windowManager = hostActivity.getWindowManager();
                windowManager.getDefaultDisplay().getSize(point);
                layoutParams.width = (int) (point.x * 0.7F);
                layoutParams.height = (int) (layoutParams.width * ratio);
                adImageView.setLayoutParams(layoutParams);
                File mediaFile = YaoShiBao.getInstance().getMaterialFile(materialInfo.getMatUrl());
                UiUtils.loadImageFile(mediaFile, adImageView);

                //业务埋点-统计代码
                AdActionUtils.trackShow(adImageView, adMaterial);
            } else if (adMaterial.getAppPositionId() == 25L
                    || adMaterial.getAppPositionId() == 5L) {
                // Decodes the cached file at full resolution. Without material info a per-position
                // placeholder is shown and no show is tracked.
                if (adMaterial.getMaterialInfo() != null) {
                    File matFile = YaoShiBao.getInstance().getMaterialFile(adMaterial.getMaterialInfo().getMatUrl());
                    Bitmap bitmap = BitmapFactory.decodeFile(matFile.getPath());
                    adImageView.setImageBitmap(bitmap);

                    //业务埋点-统计代码
                    AdActionUtils.trackShow(adImageView, adMaterial);
                } else {
                    if (adMaterial.getAppPositionId() == 25L) {
                        adImageView.setImageResource(R.mipmap.img_ad_hello);
                    } else {
                        adImageView.setImageResource(R.mipmap.placeholder_authorize_popup);
                    }
                }

            }
        }
    }

}
