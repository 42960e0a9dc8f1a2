/*
 * Wraps one callback. request() either grants at once, when nothing is missing, or starts the
 * system request. The activity's result must then be routed to onRequestPermissionsResult, which
 * checks that the request code matches.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/** Asks for the callback's permissions and reports granted or denied. */
public class PermissionRequester {
    private final Activity activity;
    private final PermissionRequestCallback callback;

    public PermissionRequester(Activity activity, PermissionRequestCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Grants at once when nothing is missing, else shows the system request. */
    public void request() {
        String[] permissions = callback.getPermissions();
        // The code treats a null result from getMissingPermissions as nothing missing.
        if (PermissionUtils.getMissingPermissions(activity, permissions) == null) {
            callback.onPermissionGranted();
        } else {
            // Asks for the full list, not only the missing permissions.
            ActivityCompat.requestPermissions(activity, permissions, callback.getRequestCode());
        }
    }

    /**
     * Alias for request().
     */
    public void requestPermissions() {
        request();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, so several requesters can share one
        // activity.
        if (requestCode != callback.getRequestCode()) return;
        // One refused permission is enough to report denied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionDenied();
                return;
            }
        }
        // An empty results array, which a cancelled request gives, is reported as denied.
        if (grantResults.length > 0) callback.onPermissionGranted();
        else callback.onPermissionDenied();
    }

    /**
     * Alias for onRequestPermissionsResult.
     */
    public void onResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
