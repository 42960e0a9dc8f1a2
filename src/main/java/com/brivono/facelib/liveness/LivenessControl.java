/*
 * Runs a camera-based liveness check inside a full-screen dialog: the constructor copies the model
 * and license assets into the app files directory, checks them with the detector library, and
 * builds the camera, mask, hint and motion-tip views. A camera callback copies each frame into
 * frameBuffer and sets frameReady; a single-thread executor polls that flag, copies the buffer
 * under its lock, passes it to the detector with an orientation value, and hands the result to
 * whichever listener is current. A DetectionListener waits until the face is in a normal state and
 * distance, then restartDetection swaps in a SequenceListener that walks through motionTypes one
 * motion at a time. After the last motion, onMotionsPassed collects the detector's face images and
 * reports them through the callback. Pausing, losing the face, or timing out stops the thread and
 * audio through showPrompt or resetDetection, and resumeState or the dialog's restart button sends
 * the flow back to the pre-check phase.
 */
package com.brivono.facelib.liveness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.sensetime.library.finance.common.camera.c_2;
import com.brivono.facelib.impl.FaceConfig;
import com.brivono.facelib.impl.LivenessResult;
import com.brivono.facelib.util.DisplayUtils;
import com.brivono.facelib.util.FaceUtils;
import com.brivono.facelib.util.ResUtils;
import com.brivono.livenesslibrary.ui.CameraFrameLayout;
import com.brivono.livenesslibrary.view.CircleProgressView;
import com.brivono.livenesslibrary.view.MotionPagerAdapter;
import com.brivono.livenesslibrary.view.PagerScroller;
import com.brivono.livenesslibrary.view.TimeoutController;

import config.ImageSize;
import config.MotionConfig;
import frame.FrameFormat;
import frame.FrameSize;
import app.assets.AssetFiles;
import app.geometry.BoundInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 活体检测
 */
public class LivenessControl extends LivenessDialogBase {

    public static final String RESULT_PATH_KEY  = "com.brivono.liveness.resultPath";

    public static final String INFO_KEY         = "com.brivono.liveness.info";

    /**
     * 动作提示语音开启关闭标志符
     */
    public static final String SOUND_NOTICE_KEY = "soundNotice";

    /**
     * Result code used by the back button, the dialog's cancel button, back presses and the camera
     * error callback.
     */
    public static final int CODE_CANCEL         = -1;

    /**
     * Result code sent only from onMotionsPassed, together with the face image array.
     */
    public static final int CODE_SUCCESS        = 0;

    /**
     * Result code that the constructor and resumeState send when the license and model check does
     * not return OK.
     */
    public static final int CODE_TIMEOUT        = 2;

    /**
     * Result code sent when the detector returns a null or empty face list after all motions pass.
     */
    public static final int CODE_FAILED         = 3;

    /**
     * Asset names. Both files are copied into modelDir, and their copied paths are passed to the
     * validation call in the constructor and in resumeState.
     */
    private static final String LICENSE_FILE_NAME = "liveness.lic";
    private static final String MODEL_FILE_NAME   = "liveness.model";


    public static final String LOG_TAG          = "LivenessControl";
    /**
     * 默认的图片文件名数组
     */
    private static final String DEFAULT_PIC_NAMES[] = {
        "linkface_pic_one.png",
        "linkface_pic_two.png",
        "linkface_pic_three.png",
        "linkface_pic_four.png",
        "linkface_pic_five.png",
        "linkface_pic_six.png",
        "linkface_pic_seven.png",
        "linkface_pic_eight.png",
        "linkface_pic_nine.png",
        "linkface_pic_ten.png" };
    /**
     * Indicator icons for completed steps. showMotionNote overwrites entries with SOLID_PIC_NAMES,
     * and because the array is static those overwritten names stay in place for later instances in
     * the same process.
     */
    private static final String ERROR_PIC_NAMES[] = {
        "linkface_pic_one.png",
        "linkface_pic_two.png",
        "linkface_pic_three.png",
        "linkface_pic_four.png",
        "linkface_pic_five.png",
        "linkface_pic_six.png",
        "linkface_pic_seven.png",
        "linkface_pic_eightv.png",
        "linkface_pic_nine.png",
        "linkface_pic_ten.png" };
    /**
     * Icons copied into ERROR_PIC_NAMES at the same index once that step's motion tip is shown.
     */
    private static final String SOLID_PIC_NAMES[] = {
        "linkface_pic_onesolid.png",
        "linkface_pic_twosolid.png",
        "linkface_pic_threesolid.png",
        "linkface_pic_foursolid.png",
        "linkface_pic_fivesolid.png",
        "linkface_pic_sixsolid.png",
        "linkface_pic_sevensolid.png",
        "linkface_pic_eightsolid.png",
        "linkface_pic_ninesolid.png",
        "linkface_pic_tensolid.png" };

    /***************BLINK*************/
    /**
     * 眨眼提示图片
     */
    private static final String BLINK_PICS[] = {
            "linkface_blink1.png",
            "linkface_blink2.png" };
    /***************MOUTH*************/
    /**
     * 张嘴提示图片
     */
    private static final String MOUTH_PICS[] = {
            "linkface_mouth1.png",
            "linkface_mouth2.png" };
    /***************NOD*************/
    /**
     * 点头提示图片
     */
    private static final String NOD_PICS[] = {
            "linkface_nod1.png",
            "linkface_nod2.png",
            "linkface_nod3.png",
            "linkface_nod4.png",
            "linkface_nod5.png",};
    /***************YAW*************/
    /**
     * 摇头提示图片
     */
    private static final String YAW_PICS[] = {
            "linkface_yaw1.png",
            "linkface_yaw2.png",
            "linkface_yaw3.png",
            "linkface_yaw4.png",
            "linkface_yaw5.png" };

    /**
     * Width and height, in dp, of each step indicator icon.
     */
    private static final int ICON_SIZE_DP = 15;
    /**
     * Null sentinel passed to armTimeout by resetView. Its identity is compared with !=, which
     * skips the visibility swap and the dialog check.
     */
    private static final String[] NO_MOTIONS = null;
    /**
     * Localized motion names parsed from orderText in initViews. playNotice indexes it with step -
     * 1, and its length controls how many indicators are drawn.
     */
    private static String[] motionNames;

    /**
     * Quality used when onFrame compresses the snapshot. setJpegQuality keeps it between 0 and
     * 100.
     */
    public static int jpegQuality             = 80;
    /**
     * Computed at class initialization, so FaceUtils.getAppContext() must already return a context
     * the first time this class is touched.
     */
    private static final String modelDir = FaceUtils.getAppContext().getFilesDir() + File.separator;

    /**
     * Static, so it must be set through setLandscape before construction: initViews runs inside
     * the constructor and reads it for the mask and overlay rotation. The detection thread also
     * reads it on every frame.
     */
    private static boolean landscape=false;

    /**
     * 动作语音提示的音量开启关闭，默认开启状态
     */
    private boolean voiceEnabled  = true;
    /**
     * Bottom hint text for out-of-bound, too-close and too-far states, updated by showMotionTip.
     */
    private TextView trackHint;
    /**
     * The preview view. The detection thread reads its size and its parent's size on every frame.
     */
    private com.sensetime.library.finance.common.camera.b_2 cameraView;

    /**
     * Files-directory handle, created lazily both in the constructor and in resumeState.
     */
    private File modelDirFile;

    /**
     * The timeout and retry dialog. While it is showing, playSound returns at once and armTimeout
     * does not start the timer for motion tips.
     */
    private AlertDialog dialog;
    private MediaPlayer player    = null;
    private RelativeLayout outOfBoundLayout;

    private LinearLayout motionContainer;
    private LinearLayout tipLayout;
    private ViewGroup indicatorContainer;
    private ImageButton voiceButton;
    private ImageButton backButton;
    /**
     * Motion order text. initViews replaces it with a random sequence when
     * FaceConfig.randomMotionCount is positive.
     */
    private String orderText;
    /**
     * 1-based step set by showMotionTip as position + 1. It is replayed by playNotice when the
     * voice is turned back on and on resume, and it becomes 0 for face-state tips, which pass
     * position -1.
     */
    private int currentStep       = 0;
    /**
     * Recreated by every startDetectionThread call and set to null by stopExecutor.
     */
    private ExecutorService executor = null;

    /**
     * Last notice position played. For positions of zero or below it suppresses a repeat of the
     * same notice, so the out-of-box sound is not replayed on every frame.
     */
    private int lastNotice;
    /**
     * showMotionTip ignores every tip until this is true. It is set in onCreate and
     * showFirstMotion.
     */
    private boolean started;
    /**
     * Loop condition for the detection task. It starts true and is set false only after the task
     * is submitted. Several paths set it true to end the loop after the current iteration.
     */
    private boolean stopped       = true;
    /**
     * 收到新的相机帧时为 true，检测完成后置为 false
     */
    private boolean frameReady    = false;
    /**
     * Written on the main thread and read on the detection thread for each frame. Replacing it
     * switches between the pre-check phase and the motion sequence.
     */
    private LivenessListener listener = new DetectionListener();

    /**
     * Static detector difficulty value mapped by setDifficulty. It stays 0, the level 1 value,
     * unless it is changed.
     */
    private static int difficulty;

    /**
     * Uptime in ms of the first normal frame in the current streak, or -1 when there is no streak.
     */
    private long faceStableSince  = -1L;

    /**
     * 460800 bytes = 640 × 480 × 1.5, one NV21 frame at the 640×480 size passed to the detector.
     * It also serves as the lock between the camera callback and the detection thread.
     */
    private final byte[] frameBuffer = new byte[460800];
    /**
     * JPEG snapshot produced by onFrame. It is cleared by startMotion(0) so a fresh snapshot is
     * taken when each sequence starts.
     */
    private byte[] jpegFrame         = null;
    /**
     * Replaced in onFrame by a new array of the incoming frame size.
     */
    private byte[] rotatedBuffer     = new byte[460800];

    /**
     * Offset added to the camera orientation before each detector call. The default switch branch
     * leaves the previous value in place.
     */
    private static int cameraRotation=0;
    /**
     * Private copy of the latest frame for the detection thread, allocated once and then reused.
     */
    private byte[] frameCopy         = null;

    /**
     * 当前动作
     */
    private int currentMotion = 0;

    /**
     * True from startMotion until SequenceListener.onNoFrame gets a true result from j for the
     * current motion.
     */
    private boolean motionStarted = false;
    /**
     * Set by showPrompt. resumeState then resets detection, but only if a camera frame has already
     * arrived.
     */
    private boolean detectionDone = false;
    private boolean finishing     = false;
    /**
     * True until the first camera frame callback, including one that carries an empty frame.
     */
    private boolean firstFrame    = true;
    /**
     * Set when motion 0 starts and cleared on reset or completion. Frames go to onFrame only while
     * this and useStoredFrame are both true.
     */
    private boolean captureJpeg   = false;

    /**
     * 活体检测器对象
     */
    private com.sensetime.library.finance.liveness.c_2 livenessApi;
    /**
     * Shared singleton. Its e() value selects the rotation case for every frame and the rotation
     * direction in onFrame.
     */
    private c_2 cameraHelper = c_2.INSTANCE;
    private LivenessResult.Callback<LivenessResult.FaceImage[]> callback;
    /**
     * Face images returned by the detector after the last motion. Index k holds the image reported
     * in result slot k + 1.
     */
    List<byte[]> resultFaces = null;

    /**
     * Drives the circular progress view. onDismiss sets it to null.
     */
    private TimeoutController progressController;

    /**
     * Motion codes parsed from orderText, used in order. showMotionTip maps 0 blink, 1 mouth, 2
     * yaw and 3 nod.
     */
    private int[] motionTypes        = null;
    private CircleProgressView progressView;
    AudioManager              audioManager        = null;
    /**
     * Set by showPrompt and cleared by resumeState. While set, prepared and completed players do
     * not start again.
     */
    protected boolean         playbackStopped     = false;
    private ViewPager           viewPager           = null;
    /**
     * Number of plays of the current notice. The prepared callback sets it to 1 and each
     * completion replays until it reaches 3.
     */
    private int playCount                         = 0;

    /**
     * While false, onMotionsPassed takes slot 0 from the detector's list and camera frames are
     * never compressed to JPEG.
     */
    private boolean useStoredFrame = false;

    // Index of the motion whose face image is returned first
    private int motionIndex        = 0;

    /**
     * Gives up audio focus only on a permanent loss. Transient losses and gains fall through to
     * the default branch and are ignored.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    audioManager.abandonAudioFocus(audioFocusListener);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets everything up inside the constructor, so FaceConfig.randomMotionCount and the static
     * landscape flag must be set before construction. On validation failure it schedules
     * cancel(CODE_TIMEOUT) and a toast on the main thread, calls close(), and builds no views.
     */
    public LivenessControl(Context context, String order , LivenessResult.Callback<LivenessResult.FaceImage[]> callback) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);


        FaceUtils.log(Log.ERROR, LOG_TAG, "motionLivenessApi start");
        livenessApi = com.sensetime.library.finance.liveness.c_2.c();
        FaceUtils.log(Log.ERROR, LOG_TAG, "motionLivenessApi end");


        // Makes the directory and its parent exist before copying, so copyAsset has a place to
        // write.
        if (modelDirFile==null){
            modelDirFile =  new File(modelDir);
        }

        if (!modelDirFile.getParentFile().exists()) {
            modelDirFile.getParentFile().mkdirs();
        }

        if (!modelDirFile.exists()) {
            modelDirFile.mkdirs();
        }
        AssetFiles.copyAsset(hostContext, MODEL_FILE_NAME, modelDir + MODEL_FILE_NAME);

        FaceUtils.log(Log.ERROR, LOG_TAG, "MODEL_FILE:" + MODEL_FILE_NAME + modelDir + MODEL_FILE_NAME);
        AssetFiles.copyAsset(hostContext, LICENSE_FILE_NAME, modelDir + LICENSE_FILE_NAME);
        FaceUtils.log(Log.ERROR, LOG_TAG, "LICENSE_FILE:" + LICENSE_FILE_NAME + modelDir + LICENSE_FILE_NAME);
        FaceUtils.log(Log.ERROR, LOG_TAG, "motionLivenessApi start");
        // Validates the copied license against the copied model. Only an OK result lets
        // construction continue.
        com.sensetime.library.finance.liveness.b_2 result = com.sensetime.library.finance.liveness.c_2.g(hostContext,
                modelDir + LICENSE_FILE_NAME,
                modelDir + MODEL_FILE_NAME);
        FaceUtils.log(Log.ERROR, LOG_TAG, "result:" + result);
        if (result != com.sensetime.library.finance.liveness.b_2.OK) {
            // Posted to the main thread because the cancel and the toast touch the UI. close()
            // below runs right away, before the posted task.
            FaceUtils.MainThread.run(hostContext, new Runnable() {

                @Override
                public void run() {
                    FaceUtils.log(Log.ERROR, LOG_TAG, "LivenessControl liveness");
                    cancel(CODE_TIMEOUT);
                    Toast.makeText(hostContext, "授权文件校验失败", Toast.LENGTH_LONG).show();
                }
            });
            FaceUtils.log(Log.ERROR, LOG_TAG, "MotionLivenessApi finish start");
            close();
            FaceUtils.log(Log.ERROR, LOG_TAG, "MotionLivenessApi finish end");

        } else {
            this.orderText = order;

            FaceUtils.log(Log.ERROR, LOG_TAG, "Order:" + orderText);
            this.callback = callback;
            // Sets the localization mode that the localize() lookups use.
            ResUtils.Lang.setMode(0);

            audioManager = (AudioManager) hostContext.getSystemService(Context.AUDIO_SERVICE);
            // Builds the view tree, which also parses the motion order and registers the camera
            // frame callback.
            initComponent();
        }
    }

    /**
     * 翻转自动设置
     */
    public static void setLandscape( boolean landscape) {
        LivenessControl.landscape = landscape;
    }

    /**
     * Index 0 starts a new sequence, so it clears the stored JPEG and turns capture back on.
     * Setting motionStarted lets SequenceListener call j once for the new motion.
     */
    private void startMotion(int order) {
        currentMotion         = order;
        if (order == 0) {
            jpegFrame         = null;
            captureJpeg       = true;
        }
        motionStarted         = true;
        showMotionTip(motionTypes[order], order);
    }

    /**
     * started must be set before the tip is requested, because the posted tip task returns early
     * while it is false.
     */
    private void showFirstMotion() {
        tipLayout.setVisibility(View.VISIBLE);
        started = true;
        showMotionTip(motionTypes[0], 0);
    }


    /**
     * 显示当前动作的说明图片，播放语音提示并点亮对应的序号图标
     */
    private void showMotionNote(String audioFile, String pics[], int order) {
        viewPager.setCurrentItem(order - 1, true);
        if (pics != null && pics.length > 0) {
            armTimeout(pics);
        }
        playNotice(order);

        // Converts to a 0-based index. The bound check skips the indicator swap for steps beyond
        // the tenth icon.
        order = order - 1;
        if (order >= 0 && order < ERROR_PIC_NAMES.length) {

            ERROR_PIC_NAMES[order] = SOLID_PIC_NAMES[order];

            // Removing the view and adding the new one at the same index keeps the indicator order
            // intact.
            indicatorContainer.removeViewAt(order);
            ImageView imageView = new ImageView(hostContext);
            imageView
                .setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(hostContext,
                    ICON_SIZE_DP),
                    DisplayUtils.dip2px(hostContext,
                        ICON_SIZE_DP)));

            imageView.setImageDrawable(ResUtils.Images
                    .get(ERROR_PIC_NAMES[order]));
            indicatorContainer.addView(imageView, order);
        }

    }


    /**
     * True from API level M upward.
     */
    private static boolean isMarshmallowOrLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }


    /**
     * 创建检测线程，循环取出最新的相机帧进行检测，并把检测结果交给当前的监听器处理
     */
    private void startDetectionThread() {
        // A new executor is created on every call, so callers stop the previous one first, as
        // restartDetection does.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Calls h(difficulty) once and, if that is not OK, calls k(false, false) and
                // retries once. A second failure ends the task while stopped stays false.
                if (livenessApi.h(difficulty) != com.sensetime.library.finance.liveness.b_2.OK) {
                    livenessApi.k(false, false);
                    if (livenessApi.h(difficulty) != com.sensetime.library.finance.liveness.b_2.OK) {
                        FaceUtils.log(Log.ERROR, LOG_TAG, "prepare difficulty error");
                        return;
                    }
                }
                // Polls every 10 ms until the camera callback sets frameReady. An interrupt is
                // only printed and polling goes on.
                while (!stopped) {
                    if (!frameReady) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else {
                        // Runs on every ready frame, before the copy and the detector call.
                        listener.onNoFrame();
                    }
                    // Copies under the buffer lock so the camera callback cannot overwrite the
                    // frame halfway through the copy.
                    synchronized (frameBuffer) {
                        if (frameCopy == null) {
                            frameCopy = new byte[frameBuffer.length];
                        }
                        System.arraycopy(frameBuffer, 0, frameCopy, 0, frameBuffer.length);
                    }

                    // The orientation value passed below is e() + cameraRotation. In portrait, 0,
                    // 180 and 270 become 270 and 90 stays 90. In landscape, 90 becomes -180 and 0,
                    // 180 and 270 become 0.
                    switch (cameraHelper.e()) {
                        case 0:
                            if (landscape){
                                cameraRotation=0;
                            }else {
                                cameraRotation=270;
                            }
                            break;
                        case 90:
                            if (landscape){
                                cameraRotation=-270;
                            }else {
                                cameraRotation=0;
                            }
                            break;
                        case 180:
                            if (landscape){
                                cameraRotation=-180;
                            }else {
                                cameraRotation=90;
                            }
                            break;
                        case 270:
                            if (landscape){
                                cameraRotation=-270;
                            }else {
                                cameraRotation=0;
                            }
                            break;
                        default:
                            FaceUtils.log(Log.ERROR, LOG_TAG, "default CameraOrientation:"
                                    + cameraHelper.e());
                    }
                    //变量frameCopy中的数据是每一帧的图像数据。
                    com.sensetime.library.finance.liveness.a_2 result = livenessApi.b(frameCopy,
                            FrameFormat.NV21,
                            new FrameSize(640, 480),
                            new FrameSize(cameraView.getWidth(), cameraView.getHeight()),
                            cameraHelper.e()+cameraRotation,
                            new BoundInfo((((View) cameraView.getParent()).getWidth()) / 2,
                                    (((View) cameraView.getParent()).getHeight()) / 2,
                                    (((View) cameraView.getParent()).getWidth()) / 3));
                    String faceDistace = "facedistance: " + result.a();
                    FaceUtils.log(Log.ERROR,
                            LOG_TAG,
                            faceDistace + " ,facestate: " + result.c());
                    // Cleared only after detection, so frames that arrive meanwhile just overwrite
                    // the buffer and only the newest one is processed next.
                    frameReady = false;
                    // Checked again after the detector call so that no listener runs once a stop
                    // was requested during detection.
                    if (stopped) {
                        break;
                    }

                    listener.onDetect(result);
                }
            }
        });
        stopped = false;
    }

    /**
     * Define an interface for callback
     */
    private interface LivenessListener {

        public void onNoFrame();

        public void onDetect(com.sensetime.library.finance.liveness.a_2 sensetimeVerifyResult);
    }

    /**
     * Distance is checked before face state. CLOSE shows the too-close hint with no sound, FAR
     * plays the too-far notice, NORMAL state shows a tip that matches no branch in showMotionTip,
     * and any other state plays the out-of-box notice. Every case passes position -1, which resets
     * currentStep to 0.
     */
    private void notifyFaceStateTip(com.sensetime.library.finance.liveness.a_2.b_2 currentFaceState,
                                    com.sensetime.library.finance.liveness.a_2.a_3 faceDistance) {

        if (faceDistance == com.sensetime.library.finance.liveness.a_2.a_3.CLOSE) {
            showMotionTip(-2044447947, -1);
        } else if (faceDistance
            == com.sensetime.library.finance.liveness.a_2.a_3.FAR) {
            showMotionTip(-2044447946, -1);
        } else if (currentFaceState == com.sensetime.library.finance.liveness.a_2.b_2.NORMAL) {
            showMotionTip(-2044447945, -1);
        } else {
            showMotionTip(-2044447948, -1);
        }
    }

    /**
     * Pre-check phase. It switches to the motion sequence once two frames in a row both have
     * NORMAL state and NORMAL distance with some time between them. Any other frame resets the
     * streak.
     */
    private class DetectionListener implements LivenessListener {
        /**
         * Latches the first true result from j for the current motion, after which j is not called
         * again by this instance.
         */
        private boolean checked = false;

        @Override
        public void onNoFrame() {
            // Once j(motionTypes[currentMotion]) returns true, it is not called again for this listener
            // instance.
            if (!this.checked) {
                this.checked = livenessApi.j(motionTypes[currentMotion]);
            }
        }

        @Override
        public void onDetect(com.sensetime.library.finance.liveness.a_2 sensetimeVerifyResult) {
            if (sensetimeVerifyResult.c() == com.sensetime.library.finance.liveness.a_2.b_2.NORMAL && sensetimeVerifyResult.a()
                == com.sensetime.library.finance.liveness.a_2.a_3.NORMAL) {
                // For example, the first normal frame at uptime 1000 records 1000, and a second
                // normal frame at 1040 gives 40 > 0. The streak is then cleared and the sequence
                // starts. The method returns early, so no face-state tip is shown on that frame.
                if (faceStableSince < 0) {
                    faceStableSince = SystemClock.uptimeMillis();
                } else if (SystemClock.uptimeMillis() - faceStableSince > 0) {
                    faceStableSince = -1;
                    restartDetection();
                    return;
                }
            } else {
                faceStableSince = -1;
            }
            notifyFaceStateTip(sensetimeVerifyResult.c(), sensetimeVerifyResult.a());
        }
    }

    /**
     * Motion phase. It advances currentMotion each time d() reports true, and goes back to the
     * pre-check phase when the face is lost.
     */
    private class SequenceListener implements LivenessListener {

        @Override
        public void onNoFrame() {
            // Calls j only while a motion has just started. A true result clears motionStarted, so
            // j is not called again until the next startMotion.
            if (motionStarted && currentMotion > -1 && livenessApi.j(motionTypes[currentMotion])) {
                motionStarted = false;
            }
        }

        @Override
        public void onDetect(com.sensetime.library.finance.liveness.a_2 sensetimeVerifyResult) {
            // A null, UNKNOWN, MISSED or OUT_OF_BOUND state ends the attempt. On the UI thread,
            // showPrompt stops the thread and audio, resetDetection restores the pre-check
            // listener and views, and resumeState revalidates and starts a new detection thread.
            if (sensetimeVerifyResult.c() == com.sensetime.library.finance.liveness.a_2.b_2.OUT_OF_BOUND || sensetimeVerifyResult.c()== null || sensetimeVerifyResult.c()==com.sensetime.library.finance.liveness.a_2.b_2.UNKNOWN || sensetimeVerifyResult.c()==com.sensetime.library.finance.liveness.a_2.b_2.MISSED ) {
                ((Activity) hostContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showPrompt();
                        resetDetection();
                        resumeState();
                    }

                });
            }
            else if (sensetimeVerifyResult.d()) {

                    FaceUtils.log(Log.ERROR, LOG_TAG, "CurrentMotionIndex:" + currentMotion);
                    // After the last motion it calls k(false, true), stops the loop, and requests
                    // the tip branch that runs onMotionsPassed. For earlier motions it moves to
                    // the next index.
                    if (currentMotion == motionTypes.length - 1) {
                        livenessApi.k(false, true);
                        stopped = true;
                        showMotionTip(-2044447951, 0);
                    } else {
                        startMotion(currentMotion + 1);
                    }
                }

        }
    }

    /**
     * The listener is swapped right away on the calling detection thread. The thread restart is
     * posted to the main thread, which raises stopped, waits briefly for the old executor, starts
     * a new one, and begins motion 0.
     */
    private void restartDetection() {
        listener = new SequenceListener();
        FaceUtils.MainThread.run(hostContext, new Runnable() {

            @Override
            public void run() {
                stopped = true;
                stopExecutor();
                startDetectionThread();
                startMotion(0);
            }
        });
    }

    /**
     * Shut down the detection thread and its thread executor.
     */
    private void stopExecutor() {
        if (executor == null) {
            return;
        }
        executor.shutdown();
        try {
            executor.awaitTermination(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        executor = null;
    }

    /**
     * Set quality for the snapshot jpeg, from 0 to 100.
     */
    public static void setJpegQuality(int quality) {
        // Values outside 0–100 are ignored, and the previous quality is kept.
        if (quality >= 0 && quality <= 100) {
            jpegQuality = quality;
        }
    }

    /**
     * Set the detection difficulty for checking head pose, level 1 to 4.
     * Other levels leave the difficulty unchanged.
     */
    public static void setDifficulty(int level) {
        // Maps levels to detector values: 1→0, 2→256, 3→512, 4→768. For example, setDifficulty(3)
        // stores 512.
        switch (level) {
            case 1:
                difficulty = 0;
                break;
            case 2:
                difficulty = 256;
                break;
            case 3:
                difficulty = 512;
                break;
            case 4:
                difficulty = 768;
                break;
            default:
                break;
        }
    }

    /**
     * Builds a space-separated motion string that always ends with a trailing space. Up to 4
     * motions are drawn from BLINK, MOUTH, NOD and YAW without repeats, for example num 2 giving
     * "NOD BLINK ". Above 4 motions repeats are allowed, and num 0 or less gives an empty string.
     */
    private String randomMotions(int num) {

        Random rand = new Random();

        if (num <= 4) {
            List<String> motions = new ArrayList<String>();

            motions.add("BLINK");
            motions.add("MOUTH");
            motions.add("NOD");
            motions.add("YAW");

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < num; i++) {
                int index = rand.nextInt(motions.size());
                sb.append(motions.get(index));
                sb.append(" ");
                motions.remove(index);
            }
            return new String(sb);
        } else {
            List<String> motions = new ArrayList<String>();

            motions.add("BLINK");
            motions.add("MOUTH");
            motions.add("NOD");
            motions.add("YAW");

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < num; i++) {
                int index = rand.nextInt(motions.size());
                sb.append(motions.get(index));
                sb.append(" ");
            }
            return new String(sb);
        }

    }

    private static final int UNUSED_ZERO = 0;

    /**
     * Finishes with no face images.
     */
    private void finishWithCode(final int resultCode) {
        finishWithResult(resultCode, null);
    }

    private static final int UNUSED_ZERO_TWO = 0;

    /**
     * Public entry that reports the code to the callback and dismisses the dialog.
     */
    public void cancel(final int code) {
        finishWithCode(code);
    }

    /**
     * A positive position is a 1-based step: it records lastNotice and plays the sound whose
     * localized name matches motionNames[position - 1], ignoring case. Zero or below plays only if
     * it differs from lastNotice: -1 plays the out-of-box sound and -2 the too-far sound, while 0
     * only updates lastNotice.
     */
    private void playNotice(int position) {

        if (position > 0) {
            lastNotice      = position;
            position        = position - 1;
            if (motionNames[position].equalsIgnoreCase(localize("blink"))) {
                if (voiceEnabled) {
                    playSound("linkface_notice_blink.mp3", true);
                }
            } else if (motionNames[position].equalsIgnoreCase(localize("nod"))) {
                if (voiceEnabled) {
                    playSound("linkface_notice_nod.mp3", true);
                }
            } else if (motionNames[position].equalsIgnoreCase(localize("mouth"))) {
                if(voiceEnabled){
                    playSound("linkface_notice_mouth.mp3", true);
                }
            } else if (motionNames[position].equalsIgnoreCase(localize("yaw"))) {
                if (voiceEnabled) {
                    playSound("linkface_notice_yaw.mp3", true);
                }
            }
        } else if (lastNotice != position) {
            lastNotice = position;
            // -1: 人脸不在框内, -2: 距离太远
            if (position == -1) {
                if (voiceEnabled) {
                    playSound("linkface_error_inbox.mp3", true);
                }
            } else if (position == -2) {
                if (voiceEnabled) {
                    playSound("linkface_error_toofar.mp3", true);
                }
            }
        }
    }

    /**
     * Does nothing while the retry dialog is showing. With abandonable true, a playing player is
     * stopped and reused, otherwise a fresh one is created. From KitKat onward playback starts
     * only if transient exclusive focus is granted. An IOException, such as one for a missing
     * asset, is only printed.
     */
    private void playSound(String file, boolean abandonable) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AssetManager am = hostContext.getAssets();
        try {
            final AssetFileDescriptor afd = am.openFd(file);
            try {
            if (abandonable) {
                if (player != null && player.isPlaying()) {
                    player.stop();
                    player.reset();
                } else {
                    releasePlayer();
                    player = new MediaPlayer();
                }
                player.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int abandon = audioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                    if (abandon == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                        startPlayback();
                    }
                } else {
                    startPlayback();
                }
            } else {
                releasePlayer();
                player = new MediaPlayer();
                player.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                preparePlayer();
            }
            } finally {
                // The descriptor is closed once the data source has been set, including when
                // setDataSource throws.
                afd.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the loaded sound three times: onPrepared sets the count to 1 and starts playback, and
     * each completion replays it until the count reaches 3. Both callbacks do nothing once
     * playbackStopped is set.
     */
    private void startPlayback() {
        player.prepareAsync();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (playbackStopped) {
                    return;
                }
                playCount = 1;
                player.start();
                player.setLooping(false);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playbackStopped) {
                    return;
                }
                if (playCount < 3) {
                    playCount++;
                    player.start();
                    player.setLooping(false);
                }
            }
        });
    }


    /**
     * Like startPlayback, except that it stops the player if the retry dialog is showing by the
     * time it is prepared. It does not reset playCount, so the number of replays depends on the
     * previous count.
     */
    private void preparePlayer() {
        player.prepareAsync();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (isDialogShowing()) {
                    if (player != null && player.isPlaying()) {
                        player.stop();
                    }
                    return;
                }
                if (playbackStopped) {
                    return;
                }
                player.start();
                player.setLooping(false);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playbackStopped) {
                    return;
                }
                if (playCount < 3) {
                    playCount++;
                    player.start();
                    player.setLooping(false);
                }
            }
        });
    }


    /**
     * For motion tips it hides the out-of-bound hint, shows the tip area, and skips the timer
     * while the retry dialog is up. For NO_MOTIONS it starts the timer directly. When the timer
     * runs out, sound stops and the timeout dialog appears.
     */
    private void armTimeout(String[] pics) {
        if (pics != NO_MOTIONS) {
            outOfBoundLayout.setVisibility(View.INVISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
            if (isDialogShowing()) {
                return;
            }
        }
        progressController.start();
        progressController.setCallback(new TimeoutController.Callback() {
            @Override
            public void onTimeout() {
                releasePlayer();
                showDialog(null,
                        localize("time_out_dialog_msg"));
            }
        });
    }

    /**
     * 显示带取消和重试按钮的对话框
     */
    private void showDialog(String title, String message) {
        if (isDialogShowing()) {
            return;
        }
        if (motionNames.length > 0) {
            indicatorContainer.removeAllViews();
        }
        if (motionNames.length >= 1 && motionNames.length<= DEFAULT_PIC_NAMES.length) {
            for (int i = 0; i < motionNames.length; i++) {
                ImageView imageView=new ImageView(hostContext);
                imageView
                        .setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(hostContext,
                            ICON_SIZE_DP),
                            DisplayUtils.dip2px(hostContext,
                                ICON_SIZE_DP)));

                imageView.setImageDrawable(ResUtils.Images
                        .get(DEFAULT_PIC_NAMES[i]));
                indicatorContainer.addView(imageView);
            }
        }else if (motionNames.length > DEFAULT_PIC_NAMES.length){
            for (int i = 0; i < DEFAULT_PIC_NAMES.length; i++) {
                ImageView imageView=new ImageView(hostContext);
                imageView
                        .setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(hostContext,
                            ICON_SIZE_DP),
                            DisplayUtils.dip2px(hostContext,
                                ICON_SIZE_DP)));

                imageView.setImageDrawable(ResUtils.Images
                        .get(DEFAULT_PIC_NAMES[i]));
                indicatorContainer.addView(imageView);
            }
        }
        progressController.reset();
        progressController.setCallback(null);
        if (((Activity) hostContext).isFinishing()) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // Shown before its content is set. It cannot be cancelled, so only the two buttons close
        // it.
        dialog = new AlertDialog.Builder(hostContext).setCancelable(false).show();

        float radius = DisplayUtils.dip2px(hostContext, 12);
        // RoundRectShape takes an x and y radius for each of the four corners, so all eight values
        // give 12dp on every corner.
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable background = new ShapeDrawable(shape);
        background.getPaint().setColor(Color.parseColor("#ffffff"));
        background.getPaint().setStyle(Paint.Style.FILL);

        LinearLayout content = new LinearLayout(hostContext);
        content.setBackgroundDrawable(background);
        content.setGravity(Gravity.CENTER);
        content.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView titleView = new TextView(hostContext);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.sp2px(hostContext, 17));
            titleView.setTextColor(Color.parseColor("#0066b3"));
            titleView.setGravity(Gravity.CENTER);
            content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        if (message != null) {
            TextView messageView = new TextView(hostContext);
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.sp2px(hostContext, 15));
            messageView.setTextColor(Color.parseColor("#333333"));
            messageView.setGravity(Gravity.CENTER);
            content.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        View divider = new View(hostContext);
        divider.setBackgroundColor(Color.parseColor("#dddddd"));
        content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(hostContext, 1)));

        LinearLayout buttonLayout = new LinearLayout(hostContext);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(hostContext, 40)));

        Button cancelButton = new Button(hostContext);
        cancelButton.setBackgroundDrawable(null);
        cancelButton.setText(localize("cancel"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.sp2px(hostContext, 15));
        cancelButton.setTextColor(Color.parseColor("#666666"));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel(CODE_CANCEL);
            }
        });
        buttonLayout.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        View buttonDivider = new View(hostContext);
        buttonDivider.setBackgroundColor(Color.parseColor("#dddddd"));
        buttonLayout.addView(buttonDivider, new LinearLayout.LayoutParams(DisplayUtils.dip2px(hostContext, 1), ViewGroup.LayoutParams.MATCH_PARENT));

        Button restartButton = new Button(hostContext);
        restartButton.setBackgroundDrawable(null);
        restartButton.setText(localize("restart_preview"));
        restartButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.sp2px(hostContext, 15));
        restartButton.setTextColor(Color.parseColor("#0066b3"));
        restartButton.setGravity(Gravity.CENTER);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener = new DetectionListener();
                detectionDone = false;
                resetView();
                dialog.dismiss();
            }
        });
        buttonLayout.addView(restartButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        dialog.setContentView(content);
        // 115dp tall without a title and 150dp with one, both 330dp wide.
        if (title == null) {
            dialog.getWindow().setLayout(DisplayUtils.dip2px(hostContext, 330), DisplayUtils.dip2px(hostContext, 115));
        } else {
            dialog.getWindow().setLayout(DisplayUtils.dip2px(hostContext, 330), DisplayUtils.dip2px(hostContext, 150));
        }
    }

    /**
     * Stops the timer on the calling thread, which can be the detection thread, then applies the
     * tip on the UI thread. Motion codes 0–3 give 1-based notes at position + 1. Negative codes
     * update the hint, stop audio, or finish the run.
     */
    private void showMotionTip(final int order, final int position) {
        progressController.stop();
        ((Activity) hostContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                currentStep = position+1;
                // 动作类型: 0 眨眼, 1 张嘴, 2 摇头, 3 点头
                if (order == 0) {
                    showMotionNote("note_wink", BLINK_PICS, position + 1);
                } else if (order == 1) {
                    showMotionNote("note_mouth", MOUTH_PICS, position + 1);
                } else if (order == 3) {
                    showMotionNote("note_nod", NOD_PICS, position + 1);
                } else if (order == 2) {
                    showMotionNote("note_shakehead", YAW_PICS, position + 1);
                } else if (order == -2044447951) {
                    // 全部动作已通过
                    releasePlayer();
                    // Runs onMotionsPassed, which sends the result and dismisses the dialog.
                    synchronized (this) {
                        onMotionsPassed();
                    }
                } else if (order == -2044447950) {
                    releasePlayer();
                } else if (order == -2044447949) {
                    releasePlayer();

                } else if (order == -2044447948) {
                    playNotice(-1);
                    trackHint.setText(localize("track_out_bound"));

                }  else if (order == -2044447947) {

                    trackHint.setText(localize("track_too_close"));

                } else if (order == -2044447946) {
                    playNotice(-2);
                    trackHint.setText(localize("track_too_far"));

                }
            }
        });
    }

    /**
     * True only when a retry dialog exists and is currently showing.
     */
    private boolean isDialogShowing() {

        if (dialog != null && dialog.isShowing()) {
            if (dialog != null && dialog.isShowing()) {
                return true;
            }
        }
        return false;

    }

    /**
     * 构建界面
     */
    @Override
    protected void initViews(LinearLayout root) {
        // A positive randomMotionCount replaces the caller's order with a random sequence before
        // both parses, so names and types always come from the same text.
        int randomCount = FaceConfig.randomMotionCount;
        if (randomCount > 0) {
            orderText = randomMotions(randomCount);
        }
        motionNames = MotionConfig.parseNames(orderText);
        motionTypes = MotionConfig.parseTypes(orderText);

        FrameLayout parentHolder = new FrameLayout(hostContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        root.addView(parentHolder, layoutParams);

        //camera view holder
        FrameLayout cameraContainer = new CameraFrameLayout(hostContext);
        parentHolder.addView(cameraContainer, layoutParams);

        //camera view
        cameraContainer.addView((cameraView = new com.sensetime.library.finance.common.camera.b_2(hostContext)), layoutParams);

        cameraHelper.p(cameraView);


        FaceUtils.log(Log.INFO, LOG_TAG, "CameraOrientation" + cameraHelper.e());
        // The a(...) handler stops the timer, calls k(false, false), releases audio and cancels
        // with CODE_CANCEL. The b(frame) handler copies each frame into frameBuffer under its lock
        // and marks it ready.
        cameraHelper.n(new com.sensetime.library.finance.common.camera.d_2() {
            @Override
            public void a(com.sensetime.library.finance.common.camera.a_2 error) {
                progressController.stop();
                livenessApi.k(false, false);
                releasePlayer();
                cancel(CODE_CANCEL);
            }

            @Override
            public void b(byte[] frame) {
                // Cleared before the empty-frame check, so even an empty callback counts as the
                // first frame for resumeState.
                firstFrame          = false;
                synchronized (frameBuffer) {
                    if (frame == null || frame.length < 1) {
                        return;
                    }
                    // Zero-filling first means a frame shorter than the buffer leaves zeros in the
                    // tail instead of leftover data. A frame must not be longer than 460800 bytes
                    // for the copy.
                    Arrays.fill(frameBuffer, (byte) 0);
                    System.arraycopy(frame, 0, frameBuffer, 0, frame.length);
                    frameReady      = true;
                    // Only frames that arrive while a snapshot is wanted, and only when
                    // useStoredFrame is set, are passed to onFrame.
                    if (captureJpeg && useStoredFrame) {
                        onFrame(frame, frame.length);
                    }
                }
            }
        });

        //masked view
        LinearLayout maskedLayout   = new LinearLayout(hostContext);
        maskedLayout.setBackgroundColor(Color.parseColor("#00000000"));
        ImageView mask = new ImageView(hostContext);

        if (landscape) {
            mask.setImageDrawable(ResUtils.Images.get("linkface_mask_background_landscape.png"));
        } else {
            mask.setImageDrawable(ResUtils.Images.get("linkface_mask_background.png"));
        }
        mask.setScaleType(ImageView.ScaleType.CENTER_CROP);
        maskedLayout.addView(mask, layoutParams);
        parentHolder.addView(maskedLayout, layoutParams);

        //out of bound tip
        outOfBoundLayout = new RelativeLayout(hostContext);
        trackHint = new TextView(hostContext);

        trackHint.setText(localize("track_out_bound"));
        trackHint.setTextSize(30);
        trackHint.setTextColor(Color.WHITE);
        trackHint.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.bottomMargin = DisplayUtils.dip2px(hostContext, 40);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        outOfBoundLayout.addView(trackHint, relativeLayoutParams);
        parentHolder.addView(outOfBoundLayout, layoutParams);

        // In landscape the hint and motion overlays are rotated 90° while the camera view is left
        // as it is.
        if (landscape) {
            outOfBoundLayout.setRotation(90.0f);
        }

        motionContainer = new LinearLayout(hostContext);
        if (landscape) {
            motionContainer.setRotation(90.0f);
        }
        motionContainer.setOrientation(LinearLayout.VERTICAL);
        motionContainer.setBackgroundColor(Color.parseColor("#00000000"));
        parentHolder.addView(motionContainer, layoutParams);

        //主框架
        LinearLayout.LayoutParams motionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int margin = DisplayUtils.dip2px(hostContext, 10);//外边距

        RelativeLayout topLayout = new RelativeLayout(hostContext);
        motionLayoutParams.topMargin = DisplayUtils.dip2px(hostContext, 15);
        motionContainer.addView(topLayout, motionLayoutParams);
        backButton = new ImageButton(hostContext);
        backButton.setBackgroundDrawable(ResUtils.Images.get("linkface_icon_return.png"));
        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(hostContext, 35), DisplayUtils.dip2px(hostContext, 35));
        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftLayoutParams.leftMargin = DisplayUtils.dip2px(hostContext, 15);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cancel(CODE_CANCEL);
            }
        });
        topLayout.addView(backButton, leftLayoutParams);
        TextView titleTextView = new TextView(hostContext);
        titleTextView.setText("请保持您的脸在头像框内");
        titleTextView.setTextSize(20);
        titleTextView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topLayout.addView(titleTextView, centerLayoutParams);
        voiceButton = new ImageButton(hostContext);
        voiceButton.setBackgroundDrawable(ResUtils.Images.get("linkface_icon_voice.png"));
        RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(hostContext, 35), DisplayUtils.dip2px(hostContext, 35));
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLayoutParams.rightMargin = DisplayUtils.dip2px(hostContext, 15);
        topLayout.addView(voiceButton, rightLayoutParams);
        voiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Turning the voice off releases the player only if it is playing. Turning it back
                // on replays the notice for the current step.
                if (voiceEnabled) {
                    if (player != null && player.isPlaying()) {
                        player.stop();
                        player.reset();
                        player.release();
                        player = null;
                    }
                    voiceButton.setBackgroundDrawable(ResUtils.Images.get("linkface_icon_novoice.png"));
                    voiceEnabled = false;
                } else {
                    voiceButton.setBackgroundDrawable(ResUtils.Images.get("linkface_icon_voice.png"));
                    voiceEnabled = true;
                    playNotice(currentStep);
                }
            }
        });
        LinearLayout bottomFloatLayout = new LinearLayout(hostContext);
        LinearLayout.LayoutParams bottomFloatLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomFloatLayoutParam.weight = 9;
        bottomFloatLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomFloatLayout.setBackgroundColor(Color.parseColor("#00000000"));
        bottomFloatLayout.setGravity(Gravity.BOTTOM);
        motionContainer.addView(bottomFloatLayout, bottomFloatLayoutParam);
        tipLayout = new LinearLayout(hostContext);
        tipLayout.setVisibility(View.GONE);
        tipLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLayoutParams.weight = 1;
        bottomFloatLayout.addView(tipLayout, tipLayoutParams);
        LinearLayout imageTopLayout = new LinearLayout(hostContext);
        imageTopLayout.setOrientation(LinearLayout.HORIZONTAL);
        tipLayout.addView(imageTopLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout imageParent = new RelativeLayout(hostContext);
        imageParent.setGravity(Gravity.CENTER_VERTICAL);
        imageTopLayout.addView(imageParent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        // Consuming every touch stops the user from swiping. Pages change only through
        // setCurrentItem in showMotionNote and showPrompt.
        viewPager = new ViewPager(hostContext);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        viewPager.setAdapter(new MotionPagerAdapter(motionTypes));
        // Replaces ViewPager's private mScroller field with a PagerScroller through reflection. If
        // the field is missing or cannot be accessed, the error is only printed and the default
        // scroller stays.
        Field mScroller;
        try {
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            PagerScroller scroller = new PagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Pager height is 166dp plus 26sp.
        imageParent.addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(hostContext, 166)
            + DisplayUtils.sp2px(hostContext, 26)));
        RelativeLayout parent = new RelativeLayout(hostContext);
        imageParent.addView(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressView = new CircleProgressView(hostContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(hostContext, 60), DisplayUtils.dip2px(hostContext, 60));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DisplayUtils.dip2px(hostContext, 5);
        progressView.setVisibility(View.INVISIBLE);
        progressView.strokeWidth = DisplayUtils.dip2px(hostContext, 4);
        progressView.progressColor = Color.parseColor("#ffffff");
        // Progress runs from 0 to 100 in steps of 10.
        progressView.max = 100;
        progressView.step = 10;
        progressView.fillColor = Color.parseColor("#aa000000");
        progressView.applyStyle();
        parent.addView(progressView, params);
        // The timer that armTimeout starts and that several paths stop or reset.
        progressController = new TimeoutController(progressView);
        LinearLayout l = new LinearLayout(hostContext);
        l.setOrientation(LinearLayout.HORIZONTAL);
        tipLayout.addView(l, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout indicatorRelative = new RelativeLayout(hostContext);
        indicatorRelative.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams indicatorRelativeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorRelativeParams.bottomMargin = margin;
        indicatorRelativeParams.topMargin = margin;
        indicatorRelativeParams.rightMargin = margin;
        indicatorRelativeParams.leftMargin = margin;
        l.addView(indicatorRelative, indicatorRelativeParams);

        LinearLayout indicatorLayout = new LinearLayout(hostContext);
        // Left empty here and filled with indicator icons in onCreate and on every reset.
        indicatorContainer = indicatorLayout;
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        indicatorRelative.addView(indicatorContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        FaceUtils.log(Log.ERROR, LOG_TAG, "onResume");
        // Every resume revalidates the files and starts a new detection thread.
        resumeState();
    }

    /**
     * Wraps the root built by initViews in a white RelativeLayout and sets it as the content view.
     * Because it runs from the constructor, the view fields exist before onCreate uses them.
     */
    @Override
    protected void initComponent() {
        FaceUtils.log(Log.ERROR, LOG_TAG, "initComponent start");
        RelativeLayout dialogLayout = new RelativeLayout(hostContext);
        dialogLayout.setBackgroundResource(android.R.color.white);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams
            .FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        dialogLayout.setLayoutParams(params);
        LinearLayout root = new LinearLayout(hostContext);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Overrides the MATCH_PARENT height set just above, so the root wraps its content
        // vertically.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(layoutParams);

        initViews(root);
        dialogLayout.addView(root);
        setContentView(dialogLayout);
        FaceUtils.log(Log.ERROR, LOG_TAG, "initComponent end");
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first. Then audio focus is given up and the dialog finishes with
        // CODE_CANCEL.
        super.onBackPressed();
        audioManager.abandonAudioFocus(audioFocusListener);
        cancel(CODE_CANCEL);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the check runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        configureWindow(false, false);
        // Draws the initial step indicators, one per motion and at most ten.
        if (motionNames.length > 0) {
            indicatorContainer.removeAllViews();
        }
        if (motionNames.length >= 1 && motionNames.length<= DEFAULT_PIC_NAMES.length) {
            for (int i = 0; i < motionNames.length; i++) {
                ImageView imageView=new ImageView(hostContext);
                imageView
                        .setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(hostContext,
                            ICON_SIZE_DP),
                            DisplayUtils.dip2px(hostContext,
                                ICON_SIZE_DP)));

                imageView.setImageDrawable(ResUtils.Images
                        .get(DEFAULT_PIC_NAMES[i]));
                indicatorContainer.addView(imageView);
            }
        }else if (motionNames.length > DEFAULT_PIC_NAMES.length){
            for (int i = 0; i < DEFAULT_PIC_NAMES.length; i++) {
                ImageView imageView=new ImageView(hostContext);
                imageView
                        .setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(hostContext,
                            ICON_SIZE_DP),
                            DisplayUtils.dip2px(hostContext,
                                ICON_SIZE_DP)));

                imageView.setImageDrawable(ResUtils.Images
                        .get(DEFAULT_PIC_NAMES[i]));
                indicatorContainer.addView(imageView);
            }
        }
        // From this point on, showMotionTip applies tips.
        started = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the detection loop and its executor before calling i() on the detector, so no
        // frame is in flight when i() runs. The timer is stopped and set to null.
        stopped = true;
        stopExecutor();
        if (livenessApi!=null){
            livenessApi.i();
        }
        if (progressController != null) {
            progressController.stop();
            progressController = null;
        }
        FaceUtils.log(Log.INFO, LOG_TAG, "face dismiss");
        FaceUtils.release();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the retry dialog when the host stops.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Clears the stop flags. If a previous attempt was interrupted after frames had arrived, it
     * resets to the pre-check phase. It then recopies and revalidates the assets: failure reports
     * CODE_TIMEOUT and closes, and success replays the current step's notice and starts detection.
     */
    private void resumeState() {
        finishing = false;
        playbackStopped = false;
        if (detectionDone && !firstFrame) {
            resetDetection();
        }

        if (modelDirFile==null){
            modelDirFile =  new File(modelDir);
        }
        if (!modelDirFile.getParentFile().exists()) {
            modelDirFile.getParentFile().mkdirs();
        }

        if (!modelDirFile.exists()) {
            modelDirFile.mkdirs();
        }
        AssetFiles.copyAsset(hostContext, MODEL_FILE_NAME, modelDir + MODEL_FILE_NAME);
        AssetFiles.copyAsset(hostContext, LICENSE_FILE_NAME, modelDir + LICENSE_FILE_NAME);
        com.sensetime.library.finance.liveness.b_2 ret = com.sensetime.library.finance.liveness.c_2.g(hostContext, modelDir + LICENSE_FILE_NAME, modelDir + MODEL_FILE_NAME);
        if (ret != com.sensetime.library.finance.liveness.b_2.OK) {

            FaceUtils.MainThread.run(hostContext, new Runnable() {

                @Override
                public void run() {
                    FaceUtils.log(Log.ERROR, LOG_TAG, "onResume liveness");
                    cancel(CODE_TIMEOUT);
                    Toast.makeText(hostContext, "授权文件校验失败", Toast.LENGTH_LONG).show();
                }
            });
            close();
        } else {
            FaceUtils.log(Log.ERROR, LOG_TAG, "onResume restartPlaySoundNotice start");
            playNotice(currentStep);
            FaceUtils.log(Log.ERROR, LOG_TAG, "onResume restartPlaySoundNotice end");

            startDetectionThread();
        }

    }

    /**
     * Raises stopped but does not shut the executor down, which callers such as showPrompt do. If
     * the activity is finishing it returns after redrawing the indicators, without restoring the
     * pre-check listener.
     */
    private void resetDetection() {
        stopped = true;


        progressController.stop();
        progressController.setCallback(null);

        // Called with the same arguments as the first-failure retry in the detection thread and
        // the camera error handler.
        livenessApi.k(false, false);

        captureJpeg = false;
        releasePlayer();
        if (motionNames.length > 0) {
            indicatorContainer.removeAllViews();
        }
        if (motionNames.length >= 1 && motionNames.length<= DEFAULT_PIC_NAMES.length) {
            for (int i = 0; i < motionNames.length; i++) {
                ImageView imageView=new ImageView(hostContext);
                imageView
                        .setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(hostContext,
                            ICON_SIZE_DP),
                            DisplayUtils.dip2px(hostContext,
                                ICON_SIZE_DP)));

                imageView.setImageDrawable(ResUtils.Images
                        .get(DEFAULT_PIC_NAMES[i]));
                indicatorContainer.addView(imageView);
            }
        }else if (motionNames.length > DEFAULT_PIC_NAMES.length){
            for (int i = 0; i < DEFAULT_PIC_NAMES.length; i++) {
                ImageView imageView=new ImageView(hostContext);
                imageView
                        .setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(hostContext,
                            ICON_SIZE_DP),
                            DisplayUtils.dip2px(hostContext,
                                ICON_SIZE_DP)));

                imageView.setImageDrawable(ResUtils.Images
                        .get(DEFAULT_PIC_NAMES[i]));
                indicatorContainer.addView(imageView);
            }
        }
        progressController.reset();
        if (((Activity) hostContext).isFinishing()) {
            return;
        }
        listener = new DetectionListener();
        detectionDone = false;
        resetView();
    }

    /**
     * Redraws default indicators and starts the timer with NO_MOTIONS, so the pre-check phase can
     * also time out into the retry dialog. It shows the out-of-bound hint, hides tips, and plays
     * the out-of-box notice unless -1 was the last notice.
     */
    private void resetView(){
        if (motionNames.length > 0) {
            indicatorContainer.removeAllViews();
        }
        if (motionNames.length >= 1 && motionNames.length<= DEFAULT_PIC_NAMES.length) {
            for (int i = 0; i < motionNames.length; i++) {
                ImageView imageView=new ImageView(hostContext);
                imageView
                        .setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(hostContext,
                            ICON_SIZE_DP),
                            DisplayUtils.dip2px(hostContext,
                                ICON_SIZE_DP)));

                imageView.setImageDrawable(ResUtils.Images
                        .get(DEFAULT_PIC_NAMES[i]));
                indicatorContainer.addView(imageView);
            }
        }else if (motionNames.length > DEFAULT_PIC_NAMES.length){
            for (int i = 0; i < DEFAULT_PIC_NAMES.length; i++) {
                ImageView imageView=new ImageView(hostContext);
                imageView
                        .setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(hostContext,
                            ICON_SIZE_DP),
                            DisplayUtils.dip2px(hostContext,
                                ICON_SIZE_DP)));

                imageView.setImageDrawable(ResUtils.Images
                        .get(DEFAULT_PIC_NAMES[i]));
                indicatorContainer.addView(imageView);
            }
        }
        armTimeout(NO_MOTIONS);
        outOfBoundLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        releasePlayer();

        playNotice(-1);
    }

    private String localize(String key) {
        return ResUtils.Lang.getString(key);
    }

    /**
     * With no faces from d() it reports CODE_FAILED. Otherwise it returns n + 1 images: slot 0 is
     * a chosen face and slots 1 to n are all detector faces in order.
     */
    public void onMotionsPassed() {
        finishing           = true;
        resultFaces         = livenessApi.d();
        if (resultFaces == null || resultFaces.size() < 1) {
            cancel(CODE_FAILED);
        } else {
            LivenessResult.FaceImage[] result = new LivenessResult.FaceImage[resultFaces.size() + 1];
            result[0] = new LivenessResult.FaceImage();
            if (!useStoredFrame) {
                // Later loops overwrite earlier ones, so slot 0 takes the last blink index if
                // there is one, else the last mouth, else nod, else yaw. For example, types {3, 0,
                // 2} give 2, then 0, then 1, so index 1 is used. resultFaces must have an entry at
                // that index.
                for (int i = 0; i < motionTypes.length; i++) {
                    if (motionTypes[i] == 2) {
                        motionIndex = i;
                    }
                }
                for (int i = 0; i < motionTypes.length; i++) {
                    if (motionTypes[i] == 3) {
                        motionIndex = i;
                    }
                }
                for (int i = 0; i < motionTypes.length; i++) {
                    if (motionTypes[i] == 1) {
                        motionIndex = i;
                    }
                }
                for (int i = 0; i < motionTypes.length; i++) {
                    if (motionTypes[i] == 0) {
                        motionIndex = i;
                    }
                }
                result[0].data = resultFaces.get(motionIndex);
            } else {
                result[0].data = jpegFrame;
            }
            captureJpeg = false;
            for (int k = 0; k < resultFaces.size(); k++) {
                result[k + 1] = new LivenessResult.FaceImage();
                result[k + 1].data = resultFaces.get(k);
            }
            finishWithResult(CODE_SUCCESS, result);
        }
    }


    /**
     * Reports to the callback first, when one is set, and then dismisses the dialog.
     */
    private void finishWithResult(int resultCode, LivenessResult.FaceImage[] result) {
        if (callback != null) {
            callback.onResult(resultCode, result);
        }
        dismiss();
    }

    /**
     * Does nothing when there is no player, so it can be called from any stop path more than once.
     */
    public void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * Reads Y rows from the bottom and columns from the right, turning the image 180°. Chroma rows
     * are reversed and each 2-byte pair is copied in its original order, for example width 4
     * copying bytes 2, 3 and then 0, 1. dst must hold width × height × 3/2 bytes.
     */
    private void mirrorNv21(byte[] dst, byte[] src, int width, int height) {
        int n = 0;
        int uh = height >> 1;
        int wh = width * height;
        // copy y
        for (int h = height - 1; h >= 0; h--) {
            for (int w = width - 1; w >= 0; w--) {
                dst[n++] = src[width * h + w];
            }
        }
        // copy u v
        for (int h = uh - 1; h >= 0; h--) {
            for (int w = width - 1; w > 0; w -= 2) {
                dst[n++] = src[width * h + wh + w - 1];
                dst[n++] = src[width * h + wh + w];
            }
        }
    }
    /**
     * Turns the image 90° clockwise: each source column becomes an output row read from the bottom
     * up, so 640×480 becomes 480×640. Chroma pairs move together column pair by column pair.
     */
    private void rotateNv21(byte[] dst, byte[] src, int width, int height) {
        int n = 0;
        int k = 0;
        int uh = height >> 1;
        int wh = width * height;
        // copy y
        for (int w = 0; w < width; w++) {
            for (int h = height - 1; h >= 0; h--) {
                dst[n++] = src[width * h + k];
            }
            k++;
        }
        // copy u v
        k = 0;
        for (int w = 0; w < width; w += 2) {
            for (int h = uh - 1; h >= 0; h--) {
                dst[n++] = src[width * h + wh + k];
                dst[n++] = src[width * h + wh + k + 1];
            }
            k += 2;
        }
    }
    /**
     * Turns the image 90° counterclockwise: source columns are taken from the right and each is
     * read top to bottom. Chroma pairs keep their byte order.
     */
    private void rotateNv21Reverse(byte[] dst, byte[] src, int width, int height) {
        int n = 0;
        int uh = height >> 1;
        int wh = width * height;
        // copy y
        for (int w = width - 1; w >= 0; w--) {
            for (int h = 0; h < height; h++) {
                dst[n++] = src[width * h + w];
            }
        }
        // copy u v
        for (int w = width - 1; w > 0; w -= 2) {
            for (int h = 0; h < uh; h++) {
                dst[n++] = src[width * h + wh + w - 1];
                dst[n++] = src[width * h + wh + w];
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops detection and audio. onResume then sees detectionDone and resets to the
        // pre-check phase.
        showPrompt();
    }
    /**
     * Stops the attempt without resetting views: it shows the out-of-bound hint, marks
     * detectionDone for the next resume, stops the loop and playback, gives up focus, clears the
     * timer, and waits briefly for the executor.
     */
    private void showPrompt(){
        outOfBoundLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        viewPager.setCurrentItem(-1 , false);
        detectionDone = true;
        stopped = true;
        playbackStopped = true;
        audioManager.abandonAudioFocus(audioFocusListener);
        releasePlayer();
        progressController.stop();
        progressController.setCallback(null);
        stopExecutor();
    }

    /**
     * 将相机帧旋转后压缩成 JPEG 快照，只保留第一帧
     */
    public void onFrame(byte[] data, int size) {
        if (jpegFrame == null) {
            rotatedBuffer   = new byte[size];
            if (cameraHelper.e() == 90) {
                rotateNv21(rotatedBuffer, data, 640, 480);
            } else {
                rotateNv21Reverse(rotatedBuffer, data, 640, 480);
            }
            final YuvImage image = new YuvImage(rotatedBuffer,
                    17, ImageSize.WIDTH, ImageSize.HEIGHT, null);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, ImageSize.WIDTH, ImageSize.HEIGHT), jpegQuality, os);

            byte[] tcBuffer = os.toByteArray();
            try {
                os.flush();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            jpegFrame       = tcBuffer;
        }
    }

    /**
     * Creates or overwrites the file at path. The stream is closed even when the write throws, and
     * the exception is passed on to the caller.
     */
    public static void writeFile(String path, byte[] data) throws IOException {
        FileOutputStream fos = new FileOutputStream(path);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
    }

}
