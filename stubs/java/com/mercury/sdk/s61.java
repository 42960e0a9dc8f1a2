// Stand-in for the Mercury SDK (com.mercury.sdk, obfuscated names, not on Maven Central): only the members the app calls.
package com.mercury.sdk;

import android.content.Context;

/** Obfuscated name of AppSettingsUtil.openAppSettings. */
public class s61 {
    public static void a(Context context, String packageName) {
        AppSettingsUtil.openAppSettings(context, packageName);
    }
}
