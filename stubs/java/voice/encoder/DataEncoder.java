// Stand-in for the sound-wave codec's encoder (voice.encoder, a native library that no registry serves):
// only the member the app calls. The real payload framing is unknown; this stand-in passes the hex
// digits through (lower case, other characters dropped), which is what VoicePlayer.play expects.
package voice.encoder;

/** Turns a hex string into the payload VoicePlayer plays. */
public class DataEncoder {
    private DataEncoder() {
    }

    public static String encodeString(String hex) {
        if (hex == null) {
            return "";
        }
        StringBuilder payload = new StringBuilder(hex.length());
        for (int i = 0; i < hex.length(); i++) {
            char c = Character.toLowerCase(hex.charAt(i));
            if (Character.digit(c, 16) >= 0) {
                payload.append(c);
            }
        }
        return payload.toString();
    }
}
