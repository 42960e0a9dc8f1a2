// Stand-in for the sound-wave codec's decoder (voice.decoder, a native library that no registry serves).
package voice.decoder;

/** Told when recognition starts and when a payload has been heard (result 0 = decoded). */
public interface VoiceRecognizerListener {
    void onRecognizeStart(float time);

    void onRecognizeEnd(float time, int result, String hexData);
}
