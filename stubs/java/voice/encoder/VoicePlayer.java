// Stand-in for the sound-wave codec's encoder (voice.encoder, a native library that no registry serves):
// only the members the app calls. No tones are synthesised: play() maps each hex digit of the payload to a
// tone of the current table (the last three table entries framing the digits, as start / repeat / end
// marks), keeps that sequence for inspection and reports onPlayStart then onPlayEnd to the listener.
package voice.encoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Plays a hex payload as a sequence of tones. */
public class VoicePlayer {
    private final int sampleRate;
    private int[] freqs = new int[0];
    private VoicePlayerListener listener;
    private volatile boolean stopped = true;
    private final List<String> played = new ArrayList<>();
    private int[] lastTones = new int[0];

    public VoicePlayer(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** A player at the codec's default rate, 44100 Hz. */
    public VoicePlayer() {
        this(44100);
    }

    public void setListener(VoicePlayerListener listener) {
        this.listener = listener;
    }

    /** The tone table: entries 0-15 for the hex digits, 16-18 for the start, repeat and end marks. */
    public void setFreqs(int[] freqs) {
        this.freqs = freqs == null ? new int[0] : freqs.clone();
    }

    public void play(String hexData) {
        play(hexData, 1, 0);
    }

    /** Plays hexData playCount times with muteInterval ms between the copies. */
    public void play(String hexData, int playCount, int muteInterval) {
        if (hexData == null) {
            return;
        }
        stopped = false;
        if (listener != null) {
            listener.onPlayStart(this);
        }
        synchronized (played) {
            played.add(hexData);
        }
        lastTones = toTones(hexData);
        stopped = true;
        if (listener != null) {
            listener.onPlayEnd(this);
        }
    }

    private int[] toTones(String hexData) {
        int[] tones = new int[hexData.length() + 2];
        tones[0] = tone(16);
        int previous = -1;
        for (int i = 0; i < hexData.length(); i++) {
            int digit = Character.digit(hexData.charAt(i), 16);
            // A digit equal to the one before is sent as the repeat mark, so every tone differs from its neighbour.
            tones[i + 1] = digit == previous ? tone(17) : tone(Math.max(digit, 0));
            previous = digit == previous ? -1 : digit;
        }
        tones[tones.length - 1] = tone(18);
        return tones;
    }

    private int tone(int index) {
        return index < freqs.length ? freqs[index] : 0;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /** Every payload played so far, oldest first. */
    public List<String> getPlayed() {
        synchronized (played) {
            return Collections.unmodifiableList(new ArrayList<>(played));
        }
    }

    /** The tone frequencies (Hz) of the last payload. */
    public int[] getLastTones() {
        return lastTones.clone();
    }
}
