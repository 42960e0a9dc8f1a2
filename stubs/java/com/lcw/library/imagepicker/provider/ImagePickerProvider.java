// Stand-in for the lcw ImagePicker library (JitPack only, not on Maven Central); only the members the app calls.
package com.lcw.library.imagepicker.provider;

import android.content.Context;

/** The FileProvider authority the picker shares camera files through: the app's own provider. */
public class ImagePickerProvider {

    private ImagePickerProvider() {
    }

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
