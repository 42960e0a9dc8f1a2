// Stand-in for the lcw ImagePicker library (JitPack only, not on Maven Central); only the members the app calls.
package com.lcw.library.imagepicker.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Permission checks the picker makes before using the camera. */
public class PermissionUtil {

    private PermissionUtil() {
    }

    /** True when the app may use the camera. */
    public static boolean checkCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }
}
