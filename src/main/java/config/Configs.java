package config;

/**
 * Settings of the CCB (China Construction Bank) page services: the face check kinds and the
 * service addresses of the face check and the picture upload.
 */
public final class Configs {

    /** Face check of the "ZX02" business (requestFaceInfoZX02). */
    public static final String FaceTypeZX02 = "ZX02";
    /** The ordinary face check. */
    public static final String FACE_VERIFY_TYPE = "1";

    /** Face check service of the CCB eSafe platform, reached through the app's server (path on its host). */
    public static final String FACE_VERIFY_PATH = "bank/faceVerify";
    /** Picture upload service of the CCB page, reached through the app's server (path on its host). */
    public static final String UPLOAD_PATH = "bank/upload";

    private Configs() {
    }
}
