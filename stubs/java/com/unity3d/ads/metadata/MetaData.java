// Stand-in for Unity Ads 3.x (com.unity3d.ads, not on Maven Central): only the members the app calls. It serves one
// test ad per loaded placement: load makes the placement ready, show plays it to the end.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Key/value settings (e.g. "gdpr.consent") that take effect on commit. */
public class MetaData {
    private static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> pending = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        pending.put(key, value);
        return true;
    }

    public void commit() {
        synchronized (committed) {
            committed.putAll(pending);
        }
    }

    public static Object get(String key) {
        synchronized (committed) {
            return committed.get(key);
        }
    }
}
