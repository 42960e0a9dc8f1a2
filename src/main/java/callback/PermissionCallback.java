package callback;

/**
 * Outcome of a runtime permission request made for one request code.
 */
public interface PermissionCallback {
    /** The raw result, as onRequestPermissionsResult received it. */
    void onResult(int requestCode, String[] permissions, int[] grantResults);

    void onNotGranted(int requestCode);

    void onGranted(int requestCode);
}
