/*
 * Checks runtime permissions through ContextCompat and sends the user to the app's system details
 * page to change them. The other names are one-line aliases that delegate to
 * getMissingPermissions, hasPermission or openPermissionSettings, so any change in behaviour
 * belongs in those three.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Runtime permission checks and the app's settings page. */
public class PermissionUtils {
    /** The permissions not granted yet, or null when all are granted. */
    public static List<String> getMissingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!hasPermission(context, p)) missing.add(p);
        }
        // Returns null instead of an empty list, so callers must check for null. With two
        // permissions where only the second is denied, the result is a one-element list; with both
        // granted, it is null.
        return missing.isEmpty() ? null : missing;
    }

    public static List<String> find(Context context, String[] permissions) {
        return getMissingPermissions(context, permissions);
    }

    public static List<String> findDeniedPermissions(Context context, String[] permissions) {
        return getMissingPermissions(context, permissions);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /** Opens the system page of this app, where the user can grant permissions. */
    public static void openPermissionSettings(Activity activity) {
        // The package-scheme URI built from this app's own package name selects its details page.
        // No NEW_TASK flag is set, so this needs an Activity rather than any Context.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void openAppDetails(Activity activity) {
        openPermissionSettings(activity);
    }

    public static void openSettings(Activity activity) {
        openPermissionSettings(activity);
    }
}
