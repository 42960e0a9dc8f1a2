package permission;

/** A screen that asks for runtime permissions through {@link PermissionRequester}. */
public interface PermissionRequestCallback {
    /** Request code of this screen's permission request. */
    int getRequestCode();

    String[] getPermissions();

    void onPermissionGranted();

    void onPermissionDenied();
}
