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

    /** Face check service of the CCB eSafe platform (placeholder host, set for a deployment). */
    public static final String FACE_VERIFY_URL = "https://ccb.service.example/esafe/faceVerify";
    /** Picture upload service of the CCB page (placeholder host, set for a deployment). */
    public static final String UPLOAD_URL = "https://ccb.service.example/esafe/upload";

    private Configs() {
    }
}
