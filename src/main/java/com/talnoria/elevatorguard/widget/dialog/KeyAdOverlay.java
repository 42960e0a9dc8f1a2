/*
 * Places a key-status card holding a supplied ad view over a container, with a spinning status
 * icon and a label for how long the user's key stays valid. Construction builds the view tree and
 * registers receivers that stop the spin when playback ends or a BLE send succeeds or fails. It
 * also adds an auto-close observer to the class's own lifecycle. The lifecycle is CREATED on
 * construction, STARTED when onAdLoadError animates the overlay in, and DESTROYED when hide or
 * destroy removes it. Both removal paths drop the overlay from PopupManager's list and save its
 * show log.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.common.AppState;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.text.NoUnderlineSpan;
import com.talnoria.elevatorguard.widget.AutoTimerState;

import callback.LongCallback;

public class KeyAdOverlay implements LifecycleOwner {
    private String tag = KeyAdOverlay.class.getSimpleName();
    private final ViewGroup container;
    private final LifecycleRegistry lifecycleRegistry;
    private View rootView;
    private View adView;
    private KeyBean keyBean;
    private int timeoutSeconds;
    private FrameLayout adFrame;
    private CountDownTimer timer;
    private RotateAnimation rotateAnim;
    /**
     * Pixel height given to the root view when it is added to the container.
     */
    private int containerHeight;

    /**
     * Order matters here. adView is measured first so its natural size can size the card.
     * setupViews must run before attachAdView because setupViews looks up adFrame. The root view
     * is added last. Visibility is not changed here; onAdLoadError shows the overlay.
     */
    public KeyAdOverlay(@NonNull ViewGroup container, View adView, KeyBean
            key, int seconds, int containerHeight) {
        this.container = container;
        this.adView = adView;
        this.keyBean = key == null ? new KeyBean() : key;
        this.timeoutSeconds = 50;
        this.containerHeight = containerHeight;
        //  防止焦点转移到下层控件
        container.setFocusable(true);
        container.setClickable(true);
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_ad8_wokai, null, false);
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        // Zero measure specs mean MeasureSpec.UNSPECIFIED, so the ad reports the size it wants
        // without parent limits. A measured width of 0 makes setupViews fall back to a share of
        // the screen width.
        adView.measure(0, 0);
        int advwidth = adView.getMeasuredWidth();
        int advheight = adView.getMeasuredHeight();
        //  2.  添加接收广播
        registerReceivers();
        //  3.  初始化弹窗
        setupViews(advwidth, advheight);
        //  4.  添加自动关闭闹钟
        scheduleAutoClose();
        //  5.  添加广告视图
        attachAdView();
        container.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                this.containerHeight));
    }

    /**
     * Tracks whether the receiver is registered, so registration happens at most once and
     * unregistering happens only after registering. Unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END".equals(action) ||
                    "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS".equals(action) ||
                    "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE".equals(action)) {
                stopRotateAnimation();
            }
        }
    };

    private void stopRotateAnimation() {
        // The null check covers broadcasts that arrive before setupViews creates the animation,
        // because receivers are registered first.
        if (rotateAnim != null){
            rotateAnim.cancel();
        }
    }

    private void scheduleAutoClose() {
        // Example: timeoutSeconds 50 gives the timer 50000 ms; a value of 0 would give 5000 ms.
        int realTimeout = timeoutSeconds == 0 ? 5 : timeoutSeconds;
        AutoTimerState autoTimer = new AutoTimerState(realTimeout * 1000L, new LongCallback() {
            @Override
            public void onTime(Long time) {
            }
            @Override
            public void onComplete() {
                KeyAdOverlay.this.hide();
            }
        });
        // As a lifecycle observer, the timer receives the state changes made in onAdLoadError,
        // hide and destroy. Its completion callback calls hide.
        getLifecycle().addObserver(autoTimer);
    }

    private void setupViews(int advWidth, int advHeight) {
        adFrame = rootView.findViewById(R.id.fl_dialog_ad8);
        startLoadingAnimation(rootView.findViewById(R.id.iv_dialog_ad8_status));
        rootView.findViewById(R.id.iv_dialog_close).setOnClickListener(this::onCloseClicked);
        //  8.  设置整个弹窗宽度
        CardView cv_ad8 = rootView.findViewById(R.id.cv_ad8_);
        if (Build.VERSION.SDK_INT >= 21) {
            cv_ad8.setElevation(0.0F);
        }
        // The card width follows the ad's measured width, or 67% of the screen width when that is
        // 0. On a screen 1080 pixels wide this is 723, since the int cast truncates 723.6.
        if (advWidth > 0){
            cv_ad8.getLayoutParams().width = advWidth;
        }else {
            int ww = (int) (YaoShiBao.getInstance().getResources().getDisplayMetrics().widthPixels * 0.67);
            cv_ad8.getLayoutParams().width = ww;
        }
        //  6.  设置钥匙有效期
        TextView tv_key_validity = rootView.findViewById(R.id.tv_key_validity);
        SpannableString validity;
        switch (AppState.keyState) {
            case 1://有租期内钥匙
                // Compares end_time against the current epoch second, so end_time is treated as
                // seconds.
                long nt = System.currentTimeMillis() / 1000;
                long marginSec = this.keyBean.end_time - nt;
                int prefixLen;
                String text;
                // For less than a day, the label counts whole hours, truncated, so 7199 s gives 1.
                // A margin below zero also takes this branch: -7200 s gives -2.
                if (marginSec < 24 * 60 * 60) {//一天内有效的钥匙
                    String snum = String.valueOf(marginSec / 3600);
                    prefixLen = snum.length();
                    text = "钥匙有效期" + snum + "小时";
                } else {
                    // Otherwise the label counts whole days, truncated, so 3 days and 23 hours
                    // gives 3.
                    String snum = String.valueOf(marginSec / (24 * 60 * 60));
                    prefixLen = snum.length();
                    text = "钥匙有效期" + snum + "天!";
                }
                validity = new SpannableString(text);
                // Both spans start at 5, the length of the fixed prefix, and run for prefixLen
                // characters, so only the number is styled. For 2 hours the span runs from 5 to 6.
                validity.setSpan(new NoUnderlineSpan(), 5, 5 + prefixLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                validity.setSpan(new ForegroundColorSpan(ContextCompat.getColor(rootView.getContext()
                        , R.color.dialog8_red)), 5, 5 + prefixLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                String overTime = "您的钥匙已过期!";
                validity = new SpannableString(overTime);
                validity.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(rootView.getContext(), R.color.dialog8_red)),
                        0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Because default sits before case 0, any keyState other than 1 or 2 gets the no-key
            // message. Its span from 0 to 7 covers all 7 characters, as the span from 0 to 8 does
            // for the 8-character expired message.
            default:
            case 0://有未领取钥匙
                String needTakeKey = "您还没有钥匙!";
                validity = new SpannableString(needTakeKey);
                validity.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(rootView.getContext(), R.color.dialog8_red)),
                        0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
        tv_key_validity.setText(validity);
    }

    private void removeAdView() {
        // Animates the container out over 200 ms. The views are removed only when that animation
        // ends, while the PopupManager bookkeeping below runs at once.
        Animation adAnim = AnimationUtils.loadAnimation(container.getContext(), R.anim.anim_top_out);
        adAnim.setDuration(200L);
        adAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.removeAllViews();
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.setAnimation(adAnim);
        container.setVisibility(View.GONE);
        PopupManager.getInstance().getAdViews().remove(KeyAdOverlay.this);
        PopupManager.getInstance().saveShowLog();
    }

    private void onCloseClicked(View view) {
        if (PopupManager.getInstance().getShowLog() != null) {
            // Records that the user closed it, but only when a show log exists.
            PopupManager.getInstance().getShowLog().showStatus = 1;
        }
        // showStatus is set before hide because hide leads to removeAdView, which saves the show
        // log.
        hide();
    }

    private void showWithAnimation() {
        Animation adAnim = AnimationUtils.loadAnimation(container.getContext(), R.anim.anim_top_in);
        adAnim.setDuration(200L);
        container.setAnimation(adAnim);
        container.setVisibility(View.VISIBLE);
    }

    private void registerReceivers() {
        // All three filters register the same receiver object, so the single unregisterReceiver
        // call removes all of them.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter audiofilter = new IntentFilter("com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END");
            container.getContext().registerReceiver(receiver, audiofilter);
            IntentFilter refreshfilter = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS");
            container.getContext().registerReceiver(receiver, refreshfilter);
            IntentFilter bleFilter = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE");
            container.getContext().registerReceiver(receiver, bleFilter);
        }
    }

    private void startLoadingAnimation(final View view) {
        view.setVisibility(View.VISIBLE);
        // 旋转进度
        rotateAnim = new RotateAnimation(0.0F, 360.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        // Each turn takes 1.5 s and is repeated 50 times after the first, about 76.5 s in total
        // unless a broadcast cancels it.
        rotateAnim.setDuration(1500L);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(50);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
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
        view.startAnimation(rotateAnim);
    }


    private void attachAdView() {
        // Centers the ad in adFrame at the height measured in the constructor. An ad view that
        // already has a parent is detached first, because a view can have only one parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.height = adView.getMeasuredHeight();
        if (adView != null) {
            if (adView.getParent() != null) {
                ((FrameLayout) adView.getParent()).removeView(adView);
            }
            adView.setLayoutParams(params);
            adFrame.addView(adView);
        }
    }

    private void unregisterReceivers() {
        if (receiverRegistered) {
            container.getContext().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * Immediate teardown: unlike hide, this hides and empties the container at once with no exit
     * animation, and handles the PopupManager entry and show log directly.
     */
    void destroy() {
        com.lidroid.xutils.util.d_2.f(tag + "---销毁弹窗----------------");
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        container.setVisibility(View.GONE);
        container.removeAllViews();
        if (timer != null) {
            timer.cancel();
        }
        PopupManager.getInstance().getAdViews().remove(KeyAdOverlay.this);
        PopupManager.getInstance().saveShowLog();
        unregisterReceivers();
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public void hide() {
        // The lifecycle state changes right away, but the view removal is posted to the
        // container's message queue. It therefore runs after the current callback returns, for
        // example after the timer's onComplete.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        container.post(this::removeAdView);
        unregisterReceivers();
    }

    public void onAdLoadError() {
        // Logs an ad-load error event to TalkingData, then moves the lifecycle to STARTED and
        // posts the enter animation. This is the call that makes the overlay visible.
        TalkingDataTracker.getInstance().onEvent(YaoShiBao.getInstance(), container.getContext().getString(R.string.talkingData_event_getadv_error), "", null);
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        container.post(this::showWithAnimation);
    }
}
