// Stand-in for the sound-wave codec's decoder (voice.decoder, a native library that no registry serves):
// only the members the app calls. There is no microphone input here: the recognizer hears no signal in any
// band, and a payload reaches the listener only through deliver().
package voice.decoder;

/** Listens for tone payloads in three bands. */
public class VoiceRecognizer {
    private final int sampleRate;
    private int[] freqs, freqs2, freqs3;
    private VoiceRecognizerListener listener;
    private volatile boolean stopped = true;

    public VoiceRecognizer(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }

    public void setFreqs2(int[] freqs) {
        this.freqs2 = freqs;
    }

    public void setFreqs3(int[] freqs) {
        this.freqs3 = freqs;
    }

    public void setListener(VoiceRecognizerListener listener) {
        this.listener = listener;
    }

    public void start() {
        stopped = false;
        if (listener != null) {
            listener.onRecognizeStart(0f);
        }
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Marks, per band (0, 1, 2), whether a signal is heard: 1 = busy. Nothing is heard here. */
    public void hasSignal(int[] signals) {
        for (int i = 0; i < signals.length; i++) {
            signals[i] = 0;
        }
    }

    /** Hands a decoded payload to the listener, as the codec does when it has heard one. */
    public void deliver(String hexData) {
        if (!stopped && listener != null) {
            listener.onRecognizeEnd(0f, 0, hexData);
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
