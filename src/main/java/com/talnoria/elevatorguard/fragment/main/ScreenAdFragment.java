/*
 * Shows one full-screen ad, from either a ScreenAdvertising or an AdvMat passed in the arguments,
 * as an image, video or GIF with a counting-down skip label. onActivityCreated reads the arguments
 * and calls showAd once. showAd picks a cached file and a display type, inflates the matching
 * layout and starts the countdown. ScreenAdHandler then ticks once per second until setAdStatus
 * dismisses the ad through ScreenAdHelper. The ad also ends on a skip tap, or on return after a
 * handled click. onStop halts the countdown and writes one show log with start time, end time and
 * status, and onResume restarts the countdown from the saved seconds.
 */
package com.talnoria.elevatorguard.fragment.main;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.bean.bj.ad.ad.MaterialInfo;
import com.talnoria.elevatorguard.bean.getscreenadvertising.ScreenAdvertising;
import com.talnoria.elevatorguard.common.utils.AdActionUtils;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.nochtools.ActivityCollector;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;
import com.talnoria.elevatorguard.help.ScreenAdHelper;
import com.talnoria.elevatorguard.widget.dsp.ad.DSPImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ScreenAdFragment extends Fragment implements View.OnClickListener {

    AppCompatActivity activity;
    private View rootView;
    private ScreenAdvertising screenAd;
    private AdvMat advMat;
    private TextView skipView = null;
    private DSPImageView adImageView;
    private VideoView videoView;
    MediaPlayer mediaPlayer;
    Timer countdownTimer;
    /**
     * Seconds left on the skip label; ScreenAdHandler updates it on every tick so a paused
     * countdown resumes from the same value.
     */
    private int remainSeconds;

    long startTime;

    /**
     * Values set in this class: 0 when the countdown ends or nothing can be shown, 2 after a
     * handled click, 3 when skip is tapped; it is written into the show log.
     */
    private short showStatus;//浏览状态

    private GifDrawable gifDrawable;

    /**
     * Set in onStop only when a skip view exists, so onResume restarts the countdown only for an
     * ad that was shown.
     */
    private boolean countdownPaused;

    /**
     * Drives the countdown on the main thread: each message's what is the seconds left, and a
     * reference to the fragment is held weakly so queued messages do not keep it reachable.
     */
    static class ScreenAdHandler extends Handler {
        private final WeakReference<ScreenAdFragment> fragmentRef;

        ScreenAdHandler(ScreenAdFragment openAdFragment) {
            fragmentRef = new WeakReference<>(openAdFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ScreenAdFragment fragment = fragmentRef.get();
            int seconds = msg.what;
            fragment.remainSeconds = seconds;
            fragment.skipView.setText(String.format(Locale.CHINA, "跳过%d", seconds));
            // From a start of 3 the label reads 3, 2, 1 and 0 a second apart, and the ad is
            // dismissed one second after 0 appears.
            if (msg.what <= 0) {
                this.postDelayed(() -> ScreenAdFragment.finishAd(fragment), 1000);
            } else {
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendEmptyMessage(seconds - 1);//主线程
                    }
                }, 1000);//1秒后执行Runnable中的run方法
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Makes showAd run once per fragment instance, even if onActivityCreated runs again.
     */
    private boolean pendingLoad = true;
    ScreenAdHandler handler;

    private static void finishAd(ScreenAdFragment fragment) {
        fragment.setAdStatus((short) 0);
    }

    /**
     * Ends the ad: records the status, reports a dismissal, stops playback and asks ScreenAdHelper
     * to remove the ad from the activity.
     */
    private void setAdStatus(short status) {

        showStatus = status;
        // A skip reports the dismissal with no view; other endings pass the image view, and only
        // when an image ad was shown.
        if (status == 3) {
            AdActionUtils.trackDismiss(null, advMat);
        } else {
            if (adImageView != null) {
                AdActionUtils.trackDismiss(adImageView, advMat);
            }

        }

        releasePlayback();

        new ScreenAdHelper().dismissScreenAd(activity);

    }

    /**
     * Does nothing if no layout with a skip view was inflated, so showAd must run first.
     */
    private void startCountdown() {
        if (skipView != null) {
            // A saved value of zero or less falls back to a 3-second countdown; for example,
            // "remain" absent from the arguments reads as 0 and starts at 3.
            handler.sendEmptyMessage(remainSeconds <= 0 ? 3 : remainSeconds);
            skipView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setAdStatus((short) 3);
                }
            });
        }

    }

    /**
     * Chooses the cached file and display type, builds the matching view in the frame, then starts
     * the countdown.
     */
    private void showAd() {
        FrameLayout frameLayout = rootView.findViewById(R.id.fl_openAd);

        File file = null;
        if (screenAd != null) {
            // A ScreenAdvertising wins when both ads are present; only the AdvMat path resizes the
            // frame and sets the logo.
            file = YaoShiBao.getAdFileCache().getCachedFile(screenAd.getImage());
        } else if (advMat != null) {
            file = YaoShiBao.getAdFileCache().getCachedFile(advMat.getMaterialInfo().getMatUrl());

            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;

            MaterialInfo materialInfo = advMat.getMaterialInfo();
            float coefficient = (float) materialInfo.getMatHeight() / materialInfo.getMatWidth();
            // The frame takes the full screen width and the material's aspect ratio, rounded to
            // the nearest pixel; a 1080-wide screen and a 1080x1600 material give a
            // 1600-pixel-high frame.
            int height = (int) (screenWidth * coefficient + 0.5f);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = height;
            frameLayout.setLayoutParams(layoutParams);

            ImageView logoIv = rootView.findViewById(R.id.iv_logo);
            int diff = screenHeight - height;
            // The logo is shown only if the space left below the ad is more than 15% of the screen
            // width: on a 1920-high screen, 1920 - 1600 = 320 exceeds 162, so it shows.
            if (diff > screenWidth * 0.15f) {
                logoIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.logo_screen_ad));
                logoIv.setBackgroundColor(Color.WHITE);
            } else {
                logoIv.setImageResource(0);
                logoIv.setBackgroundColor(Color.WHITE);

            }
        }
        // Without a cached file the ad is dismissed at once, with status 0.
        if (file == null) {
            setAdStatus((short) 0);
            return;
        }


        int type = 0;
        if (advMat != null) {
            // 素材类型转为展示类型，其余类型原样保留
            int matType = advMat.getMaterialInfo().getMatType();
            // Material type 1 maps to image (0) and 2 to video (1); any other value passes
            // through, and values outside 0 to 2 dismiss the ad below.
            switch (matType) {
                case 1: {
                    type = 0;
                    break;
                }
                case 2: {
                    type = 1;
                    break;
                }
                default: {
                    type = matType;
                    break;
                }
            }
        } else if (screenAd != null) {
            type = screenAd.getImage_type();
        }

        if (type == 0) { //图片
            // Inflated without a parent and then added, so the layout's root params are not
            // applied from the frame.
            frameLayout.addView(LayoutInflater.from(frameLayout.getContext()).inflate(R.layout.viewstub_screen_ad_img, null));
            skipView = frameLayout.findViewById(R.id.tv_skip);
            adImageView = frameLayout.findViewById(R.id.iv_screenAd);
            adImageView.setImageURI(Uri.fromFile(file));

            AdActionUtils.trackShow(adImageView, advMat);


            adImageView.setOnClickListener(this);
        } else if (type == 1) { //视频
            LayoutInflater.from(frameLayout.getContext()).inflate(R.layout.viewstub_screen_ad_video, frameLayout);
            skipView = frameLayout.findViewById(R.id.tv_skip);
            videoView = frameLayout.findViewById(R.id.vv_screenAd);

            videoView.setOnClickListener(this);

            URI uri = file.toURI();
            videoView.setVideoPath(uri.toString());


            // Audio attributes are set only from API 26, the level where VideoView gained this
            // method.
            if (Build.VERSION.SDK_INT >= 26) {
                videoView.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            }

            videoView.requestFocus();

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer = mp;
                    // The video plays muted from the moment it is ready.
                    mediaPlayer.setVolume(0, 0);
                    mediaPlayer.start();
                }
            });

        } else if (type == 2) {
            LayoutInflater.from(frameLayout.getContext()).inflate(R.layout.viewstub_screen_ad_gif, frameLayout);
            skipView = frameLayout.findViewById(R.id.tv_skip);
            GifImageView gifImageView = frameLayout.findViewById(R.id.gifIv_screenAd);
            gifImageView.setOnClickListener(this);
            try {
                gifDrawable = new GifDrawable(file);
                gifImageView.setImageDrawable(gifDrawable);
                gifDrawable.reset();
                gifDrawable.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            setAdStatus((short) 0);
            return;
        }
        // Reached only when one of the three layouts was inflated, so skipView is set.
        startCountdown();

        if (advMat != null) {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("appPlanId", String.valueOf(advMat.getAppPlanId()));
            TalkingDataTracker.getInstance().onEvent(YaoShiBao.getApp(), getString(R.string.talkingData_event_screenAdShow), "", paramMap);
        }


    }

    /**
     * Stops the video only if it is playing, and cancels the timer only if one exists.
     */
    private void releasePlayback() {
        if (videoView != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (AppCompatActivity) getActivity();
        ActivityCollector.getInstance().addActivity(activity);
        handler = new ScreenAdHandler(this);
        Bundle arguments = getArguments();
        // Either parcelable may be absent; showAd handles whichever one is set.
        screenAd = arguments.getParcelable("ScreenAdvertising");
        advMat = arguments.getParcelable("bjScreenAd");
        remainSeconds = arguments.getInt("remain");

        // Start of display time for the show log written in onStop.
        startTime = System.currentTimeMillis();
        if (pendingLoad) {
            showAd();
            pendingLoad = false;
        }

    }

    @Override
    public void onClick(View v) {
        if (screenAd != null) {
            com.talnoria.elevatorguard.bean.Jump jumpUrl = screenAd.getJump();

        } else if (advMat != null) {
            // Only AdvMat clicks are acted on; when UiUtils handles the click, a click event is
            // sent, status becomes 2 and playback stops, and onResume then dismisses the ad.
            boolean handleAdvMat = UiUtils.handleAdvMat(advMat);
            if (handleAdvMat) {

                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("appPlanId", String.valueOf(advMat.getAppPlanId()));
                TalkingDataTracker.getInstance().onEvent(YaoShiBao.getApp(), getString(R.string.talkingData_event_screenAdClick), "", paramMap);


                // Click tracking needs the DSPImageView, so it runs only for image ads.
                if (v.getId() == R.id.iv_screenAd) {
                    AdActionUtils.trackClick((DSPImageView) v, advMat);
                }
                showStatus = 2;
                releasePlayback();
            } else {
                // An unhandled click leaves the ad showing and the countdown running.
                showStatus = 0;
            }


        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_screen_ad, container, false);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The GIF's native frame buffer is freed when the fragment is destroyed.
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
            gifDrawable = null;
        }
    }

    @Override
    public void onResume() {
        // Status 2 means a click led away from the ad, so returning dismisses it instead of
        // resuming the countdown.
        if (showStatus == 2) {
            setAdStatus(showStatus);
        } else if (countdownPaused) {
            countdownPaused = false;
            handler.sendEmptyMessage(remainSeconds);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears every queued tick and pending dismissal, so the countdown halts while the
        // fragment is stopped.
        handler.removeCallbacksAndMessages(null);
        countdownPaused = skipView != null;
        // startTime is set only in onActivityCreated and zeroed here, so only the first stop
        // writes a show log.
        if (startTime != 0) { //实际展示占比统计
            BjDspShowLog bjDspShowLog = new BjDspShowLog(advMat, startTime, System.currentTimeMillis(), showStatus);
            YaoShiBao.getApp().saveShowLog(bjDspShowLog);//保存展示信息到数据库
            startTime = 0;
        }

    }


}
