/*
 * Thin wrappers that read and write single values in a SharedPreferences store, plus a
 * Context-based getLong that goes through of().
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Small helpers over SharedPreferences; the Context overloads use the context's default store. */
public class SpUtils {
    public static SharedPreferences of(Context context) {
        // The file name is the package name plus _preferences, opened in private mode, which is
        // the same store that the platform's default shared preferences use.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void putString(SharedPreferences sp, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // read right after sees the new value, but a process kill before the write may lose it.
        sp.edit().putString(key, value).apply();
    }

    public static String getString(SharedPreferences sp, String key, String def) {
        return sp.getString(key, def);
    }

    public static void putInt(SharedPreferences sp, String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static int getInt(SharedPreferences sp, String key, int def) {
        return sp.getInt(key, def);
    }

    public static void putBoolean(SharedPreferences sp, String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Unlike the other getters, this one takes no default parameter; a missing key reads as false.
     */
    public static boolean getBoolean(SharedPreferences sp, String key) {
        return sp.getBoolean(key, false);
    }

    public static long getLong(Context context, String key, long def) {
        return of(context).getLong(key, def);
    }
}
