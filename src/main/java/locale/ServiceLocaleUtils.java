/*
 * Chooses a display name for an MBMS service that suits the device's configured locales, or
 * returns null. The service's named-content locales become language tags, the configuration's
 * LocaleList picks its first match among them, and the name for that locale is returned.
 */
package locale;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.mbms.ServiceInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public final class ServiceLocaleUtils {
    private ServiceLocaleUtils() {

    }

    @SuppressLint("BanTargetApiAnnotation")
    @TargetApi(Build.VERSION_CODES.P)
    @Nullable
    public static CharSequence getLocalizedServiceName(@NonNull Context context, @NonNull ServiceInfo serviceInfo) {
        // Below API level P the method returns null before making any of the calls the TargetApi
        // annotation covers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }

        LocaleList list = context.getResources().getConfiguration().getLocales();
        int size = serviceInfo.getNamedContentLocales().size();
        // With no named locales there is nothing to match, so null comes back before an empty tag
        // array is built.
        if (size == 0) {
            return null;
        }

        String[] tags = new String[size];
        int i = 0;
        for (Locale item : serviceInfo.getNamedContentLocales()) {
            tags[i] = item.toLanguageTag();
            i++;
        }

        // A null match (no overlap between device locales and tags) also yields null.
        Locale firstMatch = list.getFirstMatch(tags);
        if (firstMatch != null) {
            return serviceInfo.getNameForLocale(firstMatch);
        } else {
            return null;
        }
    }
}
