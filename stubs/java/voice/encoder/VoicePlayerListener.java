// Stand-in for the sound-wave codec's encoder (voice.encoder, a native library that no registry serves).
package voice.encoder;

/** Told when a payload starts and ends playing. */
public interface VoicePlayerListener {
    void onPlayStart(VoicePlayer player);

    void onPlayEnd(VoicePlayer player);
}
