/*
 * Plays hex data as sound in one of three 19-tone frequency bands, optionally listens for other
 * devices' signals, and puts the phone's audio settings back after each play. onBind must run
 * first: it fills the three frequency tables, gets the AudioManager and settings, creates the
 * VoicePlayer and builds the disabled-band list that the other methods read. A play goes through
 * playSelect, which picks a free band, then setPlaySelect and autoSetAudioVolumeAndMode. After a
 * short delay a chirp and the data sound start. When the player ends, onPlayEnd either plays the
 * next queued string or calls sendPlayEnd, which runs restoreDefaults and broadcasts
 * ACTION_ELEVATORPLAYER_PLAY_END. originVolume, volumeMode, isPlaying, isSpeakOn and mAudioFocus
 * carry state from one step to the next.
 */
package com.talnoria.elevatorguard.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.common.AppConfig;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.help.AdDisplayChecker;
import com.talnoria.elevatorguard.widget.ClickableRelativeLayout;
import com.google.gson.reflect.TypeToken;

import binder.BleServiceBinder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import permission.PermissionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import voice.decoder.VoiceRecognizer;
import voice.decoder.VoiceRecognizerListener;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class ElevatorPlayer extends Service {
    static {
        try {
            // A load failure is only logged, not rethrown, so the service class still loads even
            // when the native library is missing.
            System.loadLibrary("voiceRecog");
        } catch (Throwable throwable) {
            Log.d("zzzzz", "加载语音库异常 ：" + throwable.toString());
        }
    }

    /**
     * Broadcast 500 ms after a play session ends, and also after a failed band choice, so
     * listeners can reset their UI either way.
     */
    public final static String ACTION_ELEVATORPLAYER_PLAY_END = "com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END";
    /**
     * Wait in milliseconds before the data sound starts when a wired headset or Bluetooth A2DP is
     * on; DELAY_NORMAL is used otherwise.
     */
    public static final long DELAY_HEADSET = 2000;
    public static final long DELAY_NORMAL = 30;
    /**
     * Static, so the value chosen by the most recent play is shared by every instance of the
     * service.
     */
    public static long delay = DELAY_NORMAL;
    private static final String TAG = "ElevatorPlayer";
    private static final int MSG_RECG_TEXT = 1;
    private static final int MSG_RECG_START = 2;
    private static final int MSG_PLAY_START = 3;
    private static final int MSG_PLAY_END = 4;
    private static final int MSG_PLAY_STEP = 5;
    private static final int MSG_DETECT_TEXT = 6;
    /**
     * Stream volume saved before the volume is raised and written back by restoreDefaults; -1
     * means nothing is saved, and playHuanji only saves a volume while it is -1.
     */
    int originVolume = -1;
    /**
     * Created with the service, so it runs on that thread's looper; for a system-created Service
     * that is the main thread. Delayed steps are posted here: volume restores, queue advances and
     * broadcasts.
     */
    Handler handler = new MyHandler();
    /**
     * Gives the beep for MSG_RECG_TEXT and is released in onDestroy.
     */
    ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
    int sampleRate = 44100;
    /**
     * The three band tables. They stay zero until onBind fills each with 19 tones 150 Hz apart.
     * Band 0 uses freqs, band 1 uses freqs2 and band 2 uses freqs3.
     */
    int[] freqs = new int[19];
    int[] freqs2 = new int[19];
    int[] freqs3 = new int[19];
    int baseFreq = 12200;
    int baseFreq2 = 9000;
    int baseFreq3 = 17000;
    int sign = 0;
    AlertDialog dialog = null;
    public VoicePlayer player;
    public Vibrator vibrator;
    /**
     * stopRecognizer() only tears the recognizer down while this is true; initVoiceRecognizer sets
     * it back to true each time it runs.
     */
    public boolean stopRecognizer = true;
    /**
     * Speakerphone state read before autoSetAudioVolumeAndMode forces the speaker on, so that
     * restoreDefaults can put it back during a phone call.
     */
    boolean isSpeakOn = false;
    /**
     * Set by the player's onPlayStart and cleared by restoreDefaults. While it is true,
     * autoSetAudioVolumeAndMode keeps the saved originVolume instead of saving the raised volume
     * as the original.
     */
    boolean isPlaying = false;
    /**
     * 音频焦点
     */
    boolean mAudioFocus;
    /**
     * Keeps mAudioFocus in step with the system: any GAIN variant sets it and any LOSS variant
     * clears it. requestAudioFocus and abandonAudioFocus both rely on this flag to avoid asking
     * twice or releasing focus they do not hold.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    Logger.debug("tiaoshi", "AudioFocusChange AUDIOFOCUS_LOSS");
                    mAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    Logger.debug("tiaoshi", "AudioFocusChange AUDIOFOCUS_GAIN");
                    mAudioFocus = true;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    Logger.debug("tiaoshi", "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                    mAudioFocus = true;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    mAudioFocus = false;
                    Logger.debug("tiaoshi", "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    mAudioFocus = false;
                    Logger.debug("tiaoshi", "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    Logger.debug("tiaoshi", "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    mAudioFocus = true;
                    break;
                default:
                    Logger.debug("tiaoshi", "AudioFocusChange focus = " + focusChange);
                    break;
            }
        }
    };
    private AudioManager mAudioManager;
    BleServiceBinder mBinder = new BleServiceBinder(this);
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            }
        }
    };
    /**
     * Band indexes (0 to 2) that playSelect must not choose. It stays null until setNoFreqList
     * runs in onBind, and play(String) refuses to play while it is null.
     */
    private List<Integer> noFreqList;
    private MediaPlayer mediaPlayer;
    public VoiceRecognizer recognizer;
    private SharedPreferences spSetting;
    /**
     * Queue used by playAll; onPlayEnd removes its head until one entry is left.
     */
    private ArrayList<String> playStrings;

    private Message mMsg;
    /**
     * Stream whose volume was raised, chosen by autoSetAudioVolumeAndMode; restoreDefaults writes
     * originVolume back to this same stream.
     */
    private int volumeMode;
    private int audioManagerMode;
    /**
     * The one chirp SoundPool kept alive. Each new chirp replaces it through keepChirpPool, so at
     * most one pool is held at a time.
     */
    private SoundPool chirpPool;

    private File checkAudioAds() {
        JSONArray jsonArray = YaoShiBao.getInstance().getAdPositionArray(YaoShiBao.getAdQueryKey());
        if (jsonArray.length() >= 2) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(1);
                String advMatStr = jsonObject.getJSONArray("advMatList").toString();
                ArrayList<AdvMat> materialList = GsonUtils.fromJson2(advMatStr, new TypeToken<ArrayList<AdvMat>>() {
                });
                if (materialList != null && materialList.size() > 0) {
                    for (AdvMat advMat : materialList) {
                        if (AdDisplayChecker.canShowMat(advMat)) {
                            if (advMat.getAppPositionId() == 17) {
                                String localPath = advMat.getMaterialInfo().getMatUrl();
                                File file = YaoShiBao.getInstance().getLocalMaterialFile(localPath);
                                if (file != null) {
                                    return file;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void playAudioAd(File audioFile) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.reset();//恢复到原始状态，准备播放下一首
            mediaPlayer.setDataSource(audioFile.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(mediaPlayer -> mediaPlayer.start());//准备完成后启动
    }

    /**
     * Keeps the given chirp pool and releases the one kept before it.
     */
    private void keepChirpPool(SoundPool soundPool) {
        // Passing null just releases the current pool and clears the field, which is how onDestroy
        // frees it.
        if (chirpPool != null) {
            chirpPool.release();
        }
        chirpPool = soundPool;
    }

    /**
     * Loads the chirp asset into a fresh single-stream music pool and plays it at 0.7 gain once
     * loading completes. It runs just before the data sound in play's delayed step.
     */
    private void playXiu() {
        SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        keepChirpPool(soundPool);
        try {
            AssetFileDescriptor afd = getAssets().openFd("xiu2.wav");
            soundPool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The listener plays the sample only after loading finishes, with no loop and normal rate;
        // SoundPool cannot play a sample before its load completes.
        soundPool.setOnLoadCompleteListener((soundPool1, sampleId, status) -> {
            soundPool1.play(sampleId, (float) 0.7, (float) 0.7, 1, 0, 1);
        });
    }

    /**
     * Asks for transient exclusive focus on the music stream only when the flag shows focus is not
     * already held. A refusal is logged and leaves the flag false, and the play goes ahead anyway.
     */
    private void requestAudioFocus() {
        Logger.debug(TAG, "requestAudioFocus mAudioFocus = " + mAudioFocus);
        if (!mAudioFocus) {
            int result = mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = true;
            } else {
                Logger.warn("tiaoshi", "AudioManager request Audio Focus result = " + result);
            }
        }
    }

    /**
     * restoreDefaults runs at once, but the broadcast is held back 500 ms, so receivers hear about
     * the end after the restore chirp has been started.
     */
    private void sendPlayEnd() {
        handler.postDelayed(() -> sendBroadcast(new Intent(ACTION_ELEVATORPLAYER_PLAY_END)), 500);
        restoreDefaults();
    }

    /**
     * Maps the band index from playSelect to its frequency table. Any value other than 0, 1 or 2
     * leaves the player with the tables it had before.
     */
    private void setPlaySelect(int select) {
        switch (select) {
            case 0:
                player.setFreqs(freqs);
                break;
            case 1:
                player.setFreqs(freqs2);
                break;
            case 2:
                player.setFreqs(freqs3);
                break;
        }
    }

    /**
     * Gives focus back only if the flag says it is held, then clears the flag so a second call
     * does nothing.
     */
    public void abandonAudioFocus() {
        Log.v("tiaoshi", "abandonAudioFocus mAudioFocus = " + mAudioFocus);
        if (mAudioFocus) {
            mAudioManager.abandonAudioFocus(afChangeListener);
            mAudioFocus = false;
        }
    }

    /**
     * Chooses a stream and audio mode from the output route and the call state, raises that stream
     * to its target volume, and forces the speakerphone on. restoreDefaults later undoes these
     * changes using the volumeMode, originVolume and isSpeakOn saved here.
     */
    public void autoSetAudioVolumeAndMode(int select) {
        mAudioManager.getMode();
        isSpeakOn = mAudioManager.isSpeakerphoneOn();
        // With a headset or A2DP the stream is music; the mode is IN_COMMUNICATION on API 21 and
        // above and IN_CALL below 21.
        if (mAudioManager.isWiredHeadsetOn() || mAudioManager.isBluetoothA2dpOn()) {
            if (AppConfig.apiLevel >= 21 && AppConfig.apiLevel < 23) {
                audioManagerMode = AudioManager.MODE_IN_COMMUNICATION;
                volumeMode = AudioManager.STREAM_MUSIC;
            } else if (AppConfig.apiLevel >= 23) {
                //android 6.0以上
                audioManagerMode = AudioManager.MODE_IN_COMMUNICATION;
                volumeMode = AudioManager.STREAM_MUSIC;
            } else {
                volumeMode = AudioManager.STREAM_MUSIC;
                audioManagerMode = AudioManager.MODE_IN_CALL;

            }
        } else {
            // Without a headset, an off-hook call on API 23 and above moves the sound to the ring
            // stream in RINGTONE mode; otherwise it uses the music stream in NORMAL mode.
            if (AppConfig.apiLevel >= 23 && TelephonyManager.CALL_STATE_OFFHOOK == getCurrentCallState()) {
                // 如果是android 6.0以上 并且正在通话
                volumeMode = AudioManager.STREAM_RING;
                audioManagerMode = AudioManager.MODE_RINGTONE;

            } else {
                volumeMode = AudioManager.STREAM_MUSIC;
                audioManagerMode = AudioManager.MODE_NORMAL;
            }
            Logger.debug(ElevatorPlayer.class.toString(), "currentApiVersion=" + AppConfig.apiLevel);
        }
        // Saved only when no play is active, so a queued second item does not record the already
        // raised volume as the original.
        if (!isPlaying) {
            //如果不是正在播放，用户手动调整的音量作为原始音量
            originVolume = mAudioManager.getStreamVolume(volumeMode);
        }
        // For every band the target works out to the stream maximum. For example, maxVolume 15
        // gives (int)(15 * 1.0) = 15. Band 2 keeps originVolume only if that is higher than the
        // target.
        int maxVolume = mAudioManager.getStreamMaxVolume(volumeMode);
        int toVolume = maxVolume;
        switch (select) {
            case 0:
                if (volumeMode == AudioManager.STREAM_MUSIC) {
                    toVolume = (int) (maxVolume * 1.0f); ;
                } else {
                    toVolume = maxVolume;
                }
                break;
            case 2:
                if (volumeMode == AudioManager.STREAM_MUSIC) {
                    //高频段需要提高音量
                    //将目标音量设置成1.0
                    toVolume = (int) ((double) maxVolume * 1.0f);
                    if (originVolume > toVolume) {
                        toVolume = originVolume;
                    }
                } else {
                    toVolume = maxVolume;
                }
                break;
            case 1:
                if (volumeMode == AudioManager.STREAM_MUSIC) {
                    toVolume = (int) (maxVolume * 1.0f); ;

                } else {
                    toVolume = maxVolume;
                }
                break;
            default:
        }
        // The speaker is forced on whatever the route is; isSpeakOn keeps the earlier state for
        // restoreDefaults.
        if (!isSpeakOn) {
            //如果免提没打开 打开免提
            mAudioManager.setSpeakerphoneOn(true);
        }
        mAudioManager.setMode(audioManagerMode);
        //使用耳机时先播放一下提示音，再调整音量
        if (mAudioManager.isWiredHeadsetOn() || mAudioManager.isBluetoothA2dpOn()) {
            // With a headset, the volume change waits for this chirp to load, which is why play
            // uses the longer DELAY_HEADSET before starting the data sound.
            SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            keepChirpPool(soundPool);
            try {
                AssetFileDescriptor afd = getAssets().openFd("xiu2.wav");
                soundPool.load(afd, 1);
                afd.close();
                final int finalVolume = toVolume;
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(final SoundPool soundPool, int soundId, int status) {
                        // Focus is requested and originVolume is read again inside the callback,
                        // because the callback runs later and the user may have changed the volume
                        // in between.
                        requestAudioFocus();
                        soundPool.play(soundId, 1, 1, 1, 0, 1);
                        if (!isPlaying) {
                            //如果不是正在播放，用户手动调整的音量作为原始音量
                            originVolume = mAudioManager.getStreamVolume(volumeMode);
                        }
                        mAudioManager.setStreamVolume(volumeMode, finalVolume,0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Without a headset the volume is raised at once, with flag 0 so no system volume UI
            // is shown.
            mAudioManager.setStreamVolume(volumeMode, toVolume,0);
        }
        Logger.debug(TAG, "原始音量：" + originVolume + "  目标音量：" + toVolume
                + "  设置的音量：" + mAudioManager.getStreamVolume(volumeMode)
                + "  媒体流音量：" + mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                + "  最大音量：" + maxVolume);
    }

    /**
     * Stops and drops both the player and the recognizer. Before the next play, initPlayer must
     * run again, because isStopped and play dereference player.
     */
    public void destroy() {
        if (player != null) {
            player.stop();
            player = null;
        }
        if (this.recognizer != null) {
            this.recognizer.stop();
            this.recognizer = null;

        }
    }

    /**
     * Reads the call state (idle, ringing or off-hook) from TelephonyManager. The mode choices in
     * autoSetAudioVolumeAndMode and restoreDefaults depend on it.
     */
    public int getCurrentCallState() {
        return ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
    }

    /**
     * Looks the vibrator up only on first use; onBind normally sets it already.
     */
    public Vibrator getVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    /**
     * Creates the 44100 Hz player and wires its end callback to the queue and restore logic. It is
     * called from onBind and must run again after destroy.
     */
    public void initPlayer() {
        this.player = new VoicePlayer(this.sampleRate);
        this.player.setListener(new VoicePlayerListener() {
            // Queue handling for playAll. 500 ms after a sound ends, the session finishes if there
            // is no list or one entry (the one just played). Otherwise the head is dropped after
            // another 500 ms and the next string plays, about 1 s between items.
            public void onPlayEnd(VoicePlayer arg0) {
                handler.postDelayed(() -> {
                    Logger.debug(ElevatorPlayer.class.toString(), "恢复前originVolume=" + originVolume);
                    if (playStrings == null || playStrings.size() == 1) {
                        // When a media player is still playing at the end of the last item, the
                        // end of the session waits for its completion callback instead of firing
                        // at once.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                                mediaPlayer.stop();
                                sendPlayEnd();
                            });
                        } else {
                            sendPlayEnd();
                        }
                    } else {
                        handler.postDelayed(() -> {
                            playStrings.remove(0);
                            playAll(playStrings);
                        }, 500);
                    }
                }, 500);
            }

            public void onPlayStart(VoicePlayer arg0) {
                // Marks the session active so autoSetAudioVolumeAndMode keeps the saved original
                // volume for later items in a queue.
                isPlaying = true;
            }
        });
    }

    /**
     * Starts listening only when flag is true and RECORD_AUDIO is granted. The recognizer is built
     * once with the same three band tables the player uses, and it is restarted if it has stopped.
     */
    public void initVoiceRecognizer(boolean flag) {
        if (flag && PermissionUtils.hasPermission(this, android.Manifest.permission.RECORD_AUDIO)) {
            this.stopRecognizer = true;

            if (this.recognizer == null) {
                this.recognizer = new VoiceRecognizer(this.sampleRate);
                this.recognizer.setFreqs(this.freqs);
                this.recognizer.setFreqs2(this.freqs2);
                this.recognizer.setFreqs3(this.freqs3);
                this.recognizer.setListener(new VoiceRecognizerListener() {
                    // Only a result code of 0 with non-null data is forwarded, as a broadcast
                    // carrying the data in the "code" extra.
                    public void onRecognizeEnd(float arg0, int arg1, String hexData) {
                        if (arg1 == 0 && hexData != null) {
                            Intent intent = new Intent();
                            intent.putExtra("code", hexData);
                            intent.setAction("com.sylg.elevatorguard.replace.moblie");
                            sendBroadcast(intent);
                        }
                    }

                    public void onRecognizeStart(float arg0) {
                        handler.sendMessage(handler.obtainMessage(MSG_RECG_START));
                    }
                });
            }
            Logger.debug(TAG, "开启recognizer了吗:" + this.recognizer.isStopped());
            // Started only when stopped, so repeated calls do not start the recognizer twice.
            if (this.recognizer.isStopped()) {
                this.recognizer.start();
            }
        }

    }

    /**
     * Depends on player being set; before onBind or after destroy this dereferences null.
     */
    public boolean isStopped() {
        return this.player.isStopped();
    }

    /**
     * All setup happens here rather than in onCreate, so every play method depends on the service
     * having been bound at least once.
     */
    public IBinder onBind(Intent intent) {
        spSetting = YaoShiBao.getSettingPreferences();
        /* prepare audioManager*/
        this.mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        /* prepare vibrator*/
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        int i;
        // Each entry is base + 150 * i. For example freqs runs 12200, 12350, ... up to 12200 +
        // 150*18 = 14900 Hz, freqs2 runs 9000 to 11700 and freqs3 runs 17000 to 19700. All of
        // these are below half the 44100 Hz sample rate.
        for (i = 0; i < this.freqs.length; ++i) {
            this.freqs[i] = baseFreq + 50 * 3 * i;
        }

        for (i = 0; i < this.freqs2.length; ++i) {
            this.freqs2[i] = baseFreq2 + 50 * 3 * i;
        }

        for (i = 0; i < this.freqs3.length; ++i) {
            this.freqs3[i] = baseFreq3 + 50 * 3 * i;
        }

        // The player and noFreqList are created only after the tables are filled, since plays read
        // both.
        this.initPlayer();
        setNoFreqList();
        return this.mBinder;
    }

    public void onCreate() {
        super.onCreate();
    }

    /**
     * Frees the media player, the chirp pool, the recognizer and the tone generator.
     */
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();//释放音频资源
            mediaPlayer = null;
        }
        keepChirpPool(null);
        if (this.recognizer != null) {
            this.recognizer.stop();
        }
        toneGenerator.release();
        super.onDestroy();
    }

    public void onRebind(Intent intent) {
        Logger.debug(TAG, "onRebind...");
        super.onRebind(intent);
    }

    public int onStartCommand(Intent intent, int arg1, int arg2) {
        return super.onStartCommand(intent, arg1, arg2);
    }

    /**
     * 功能中设置不可用频段后播放声波
     *
     * @param components 播放相关的视图
     * @param hexData    要播放的数据
     * @param noFreq     不可用频段
     */
    public void play(ArrayList<View> components, final String hexData, List<Integer> noFreq) {
        mMsg = handler.obtainMessage();
        mMsg.obj = components;
        this.play(hexData, noFreq);
    }

    /**
     * The list is shared and changed in place: onPlayEnd removes entries from it. For example,
     * with [A, B, C], A plays, B starts about 1 s after A ends, then C, and the session ends after
     * C. An empty list fails at get(0).
     */
    public void playAll(final ArrayList<String> stringList) {
        this.playStrings = stringList;
        this.play(playStrings.get(0));
    }

    /**
     * Saves and lowers the music volume only at the start of a session (originVolume below 0 and
     * the player stopped). A wired headset at that moment returns -1 without playing. Otherwise it
     * plays on band 0, vibrates for 500 ms one second later and returns 100.
     */
    public int playHuanji(String hexData) {
        if (this.originVolume < 0 && this.player.isStopped()) {
            final AudioManager audioManager = (AudioManager) ElevatorPlayer.this.getSystemService(
                    Context.AUDIO_SERVICE);
            this.originVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.volumeMode = AudioManager.STREAM_MUSIC;
            if (audioManager.isWiredHeadsetOn()) {
                return -1;
            } else {
                // 40% of the maximum, truncated; for example a maximum of 15 gives (int)6.0 = 6.
                final int toVolume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.4);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, toVolume, 0);
            }
        }
        this.player.setFreqs(this.freqs);
        this.player.play(hexData);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                vibrator.vibrate(500L);
            }
        }, 1000);

        return 100;
    }

    /**
     * Returns the band index to play on (0 to 2), or -1 if none is usable. When wave-clash
     * checking is on and the microphone is allowed, it samples the recognizer for busy bands.
     * Otherwise it picks at random among the bands that are not disabled.
     */
    public int playSelect(List<Integer> freq) {
        boolean useRecog = spSetting.getBoolean("SET_WAVE_CLASH", true);
        if (useRecog && PermissionUtils.hasPermission(this, android.Manifest.permission.RECORD_AUDIO)) {
            if (this.recognizer == null) {
                this.initVoiceRecognizer(spSetting.getBoolean("SET_WAVE_CLASH", true));
            }
            int i = 0;
            int tag = -1;
            // i only counts the milliseconds slept: 20 per all-busy sample and 100 per recheck.
            // Any other iteration either breaks out or continues after a failed recheck, so the
            // search gives up after about 1.5 s.
            while (i <= 1500) {
                int[] signals = {0, 0, 0};
                this.recognizer.hasSignal(signals);
                Logger.info("hasSignal", signals);
                // Disabled bands are marked busy, so each value in freq must be 0, 1 or 2 to index
                // signals. For example, freq [1] with a sample of {0,0,1} gives {0,1,1}.
                if (freq.size() != 0) {
                    Iterator<Integer> iterator = freq.iterator();

                    while (iterator.hasNext()) {
                        int band = iterator.next();
                        signals[band] = 1;
                    }
                }

                String hasSignal = "";

                for (int j = 0; j < 3; ++j) {
                    hasSignal = hasSignal + signals[j];
                }

                Logger.debug(ElevatorPlayer.class.toString(), "hasSignals=" + hasSignal);

                Random rand = new Random();
                //如果频段冲突
                switch (signals[0] + signals[1] + signals[2]) {
                    // No band is busy, so any of the three may be picked.
                    case 0:
                        tag = rand.nextInt(3);
                        break;
                    case 1:
                        // Exactly one band is busy; drawing again until a free index comes up
                        // always ends, because two bands are free.
                        do {
                            tag = rand.nextInt(3);
                        } while (signals[tag] == 1);

                        break;
                    case 2:
                        // Only one band is free, so it is taken directly. In the {0,1,1} example,
                        // tag becomes 0.
                        tag = -1;
                        for (int j = 0; j < 3; ++j) {
                            if (signals[j] == 0) {
                                tag = j;
                                break;
                            }
                        }
                        break;
                    case 3:
                        // Every band is busy; wait 20 ms and sample again.
                        try {
                            Thread.sleep(20L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        i += 20;
                        tag = -1;
                        break;
                    default:
                        tag = -1;
                        break;
                }

                if (tag != -1) {
                    // Half of the time the choice waits 100 ms and the recognizer is sampled
                    // again; the choice stands only if that second sample finds the band free.
                    if (rand.nextInt(2) == 0) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        i += 100;
                        hasSignal = "";
                        int[] recheck = new int[]{0, 0, 0};
                        this.recognizer.hasSignal(recheck);

                        for (int j = 0; j < 3; ++j) {
                            hasSignal = hasSignal + recheck[j];
                        }

                        Logger.debug(ElevatorPlayer.class.toString(), "hasSignalss=" + hasSignal);
                        if (recheck[tag] != 0) {
                            tag = -1;
                            continue;
                        }
                    }
                    break;
                }
            }

            // When the time budget runs out without a choice, tag is -1 and play shows the
            // failure.
            return tag;
        } else {
            // Without sampling, the choice is random among the bands not in freq; removeAll
            // matches Integer values. For example, freq [0, 2] leaves [1] and returns 1, and
            // disabling all three returns -1.
            List<Integer> tempList = new ArrayList<>();
            tempList.add(0);
            tempList.add(1);
            tempList.add(2);
            tempList.removeAll(freq);
            int playNo = -1;
            if (tempList.size() > 0) {
                playNo = tempList.get(new Random().nextInt(tempList.size()));
            }
            return playNo;
        }
    }

    /**
     * Undoes autoSetAudioVolumeAndMode after a play. isPlaying is cleared first so the next play
     * records a fresh original volume. Volume, mode and speakerphone are restored only once the
     * chirp has loaded, so the chirp still sounds at the raised volume.
     */
    public void restoreDefaults() {
        // If the chirp asset cannot be opened, the listener is not registered, and volume, mode
        // and focus stay as autoSetAudioVolumeAndMode left them.
        this.isPlaying = false;
        SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        keepChirpPool(soundPool);
        try {
            AssetFileDescriptor afd = getAssets().openFd("xiu2.wav");
            soundPool.load(afd, 1);
            afd.close();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                    soundPool.play(soundId, 1, 1, 1, 0, 1);
                    // Writes the saved volume back to the same stream that was raised, using
                    // volumeMode from the last autoSetAudioVolumeAndMode.
                    mAudioManager.setStreamVolume(volumeMode, originVolume, 0);
                    // During an off-hook call without a wired headset, the call mode is put back
                    // (IN_CALL on API 23 and above, IN_COMMUNICATION below) along with the saved
                    // speakerphone state.
                    if (TelephonyManager.CALL_STATE_OFFHOOK == getCurrentCallState() && !mAudioManager.isWiredHeadsetOn()) {
                        if (AppConfig.apiLevel >= 23) {
                                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                                mAudioManager.setSpeakerphoneOn(isSpeakOn);
                        } else {
                            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            mAudioManager.setSpeakerphoneOn(isSpeakOn);
                        }
                    } else {
                        // Outside a call the mode goes back to NORMAL, and the forced speaker is
                        // turned off only when a headset or A2DP device is present.
                        mAudioManager.setMode(AudioManager.MODE_NORMAL);
                        //调整回去可能是 其他音频设备正在使用扬声器
                        if (mAudioManager.isWiredHeadsetOn() || mAudioManager.isBluetoothA2dpOn()) {
                            mAudioManager.setSpeakerphoneOn(false);
                        }
                    }

                    // Focus is released and originVolume reset to -1 50 ms later; the reset lets
                    // the next play or playHuanji save a fresh original volume.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            abandonAudioFocus();
                            Logger.debug(ElevatorPlayer.class.toString(), "恢复后originVolume=" + originVolume);
                            originVolume = -1;
                        }
                    }, 50);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Linear scan; comparing the Integer to an int unboxes it, so values are compared, not
     * references. An empty list gives false.
     */
    public boolean search(int freq, List<Integer> frequencyList) {
        boolean tag = false;

        for (int i = 0; i < frequencyList.size(); i++) {
            if (frequencyList.get(i) == freq) {
                tag = true;
                break;
            }
        }
        return tag;
    }

    /**
     * Rebuilds the disabled-band list from settings. With SETWAVEFREQ off the list is empty and
     * all three bands are candidates.
     */
    public void setNoFreqList() {

        if (!spSetting.getBoolean("SETWAVEFREQ", false)) {
            noFreqList = new ArrayList<>();
        } else {
            noFreqList = new ArrayList<>();
            // Each switched-off setting adds its band index: SETWAVEFREQ_HIGH adds 1,
            // SETWAVEFREQ_NORMAL adds 0 and SETWAVEFREQ_LOW adds 2. A missing key counts as on.
            if (!spSetting.getBoolean("SETWAVEFREQ_HIGH", true)) {
                noFreqList.add(1);
            }
            if (!spSetting.getBoolean("SETWAVEFREQ_NORMAL", true)) {
                noFreqList.add(0);
            }
            if (!spSetting.getBoolean("SETWAVEFREQ_LOW", true)) {
                noFreqList.add(2);
            }
        }
    }

    /**
     * Used when no band is free. PLAY_END is still broadcast after 500 ms, the same delay sendPlayEnd
     * uses, so listeners reset either way.
     */
    public void showFailLog() {
        UiUtils.showToastOnUiThreadWithDuration("当前信号冲突，请您重试", Toast.LENGTH_SHORT);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent(ACTION_ELEVATORPLAYER_PLAY_END));
            }
        }, 500);
    }

    /**
     * Restarts a recognizer that already exists; it creates none.
     */
    public void startRecognizer() {
        if (recognizer != null && recognizer.isStopped()) {
            recognizer.start();
        }
    }


    /**
     * Setting the field to null afterwards means the next initVoiceRecognizer builds a fresh
     * recognizer.
     */
    public void stopRecognizer() {
        if (this.recognizer != null && stopRecognizer) {
            this.recognizer.stop();
            this.recognizer = null;
        }
    }

    /**
     * Uses the band list from setNoFreqList; before onBind it is null and only a toast is shown.
     */
    public void play(String hexData) {
        if (noFreqList == null) {
            UiUtils.showToastOnUiThreadWithDuration("请先设置不可用频段", Toast.LENGTH_SHORT);
            return;
        } else {
            this.play(hexData, noFreqList);
        }
    }

    /**
     * Order matters: a band is chosen, its tables are given to the player, the audio route and
     * volume are set, and only after the delay does the data sound start.
     */
    public void play(final String hexData, List<Integer> noFreBand) {

        // A request that arrives while the player is still busy is dropped with no feedback.
        if (!this.player.isStopped()) {

        } else {

            // On a headset, playSelect can sleep for up to about 1.5 s on the calling thread while
            // it samples the recognizer.
            int playNo = playSelect(noFreBand);
            if (playNo != -1) {
                Logger.debug(ElevatorPlayer.class.toString(), "playSelect=" + playNo);
                //根据频段选择OK
                setPlaySelect(playNo);
                //根据频段选择和耳机状态调整OK
                autoSetAudioVolumeAndMode(playNo);
                //根据耳机调整播放语音时间OK
                if (mAudioManager.isWiredHeadsetOn() || mAudioManager.isBluetoothA2dpOn()) {
                    // The longer headset delay gives the headset chirp and the late volume change
                    // in autoSetAudioVolumeAndMode time to finish before the data sound starts.
                    delay = DELAY_HEADSET;
                } else {
                    delay = DELAY_NORMAL;
                }
                // Focus, chirp and data sound start together once the route and volume changes
                // have had delay milliseconds to take effect.
                handler.postDelayed(() -> {
                    File audioFile = null;
                    requestAudioFocus();
                    if (audioFile != null) {
                        playAudioAd(audioFile);
                    }
                    playXiu();
                    player.play(hexData, 1, 0);
                }, delay);
            } else {
                //不成功的话不播放声波
                if (isPlaying) {
                    // Puts back a volume raised by an earlier item that is still marked as
                    // playing, then reports the failure through showFailLog.
                    restoreDefaults();
                }
                showFailLog();
            }
        }
    }

    /**
     * Runs on the service's handler thread. Only the text and play-end messages do anything; the
     * others are accepted and ignored.
     */
    class MyHandler extends Handler {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_RECG_TEXT:
                    // A non-empty string produces one short beep from the tone generator.
                    String hexData = (String) msg.obj;
                    if (hexData != null && hexData.length() > 0) {
                        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                    }
                    break;
                case MSG_RECG_START:
                    break;
                case MSG_PLAY_START:
                    break;
                case MSG_PLAY_END:
                    // msg.obj must be a view list with a ClickableRelativeLayout at index 0 and
                    // the play view at index 1; both are made clickable again and the play view is
                    // reset.
                    if (msg.obj != null) {
                        ArrayList<View> views = ((ArrayList<View>) msg.obj);
                        ClickableRelativeLayout clickableRelativeLayout = (ClickableRelativeLayout) views.get(0);
                        clickableRelativeLayout.setChildClickable(true);
                        View mPlayView = views.get(1);
                        mPlayView.setSelected(false);
                        mPlayView.setEnabled(true);
                        mPlayView.setPressed(false);
                    }
                    break;
                case MSG_PLAY_STEP:
                    String str = (String) msg.obj;
                    break;
                case MSG_DETECT_TEXT:
                    String detect = (String) msg.obj;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
