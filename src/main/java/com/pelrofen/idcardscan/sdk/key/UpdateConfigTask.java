/*
 * Holds the arguments for ScanSessionBase.updateConfig so the call can run later, on whatever
 * thread executes this Runnable.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.content.Context;
import android.content.SharedPreferences;

final class UpdateConfigTask implements Runnable
{
    private  ScanSessionBase cardScan;
    private final Context appContext;
    private final String baseAppid;
    private final String newBaseKey;
    private final String customAppid;
    private final SharedPreferences baseKey;

    UpdateConfigTask(ScanSessionBase scan, Context context, String appid, String key, String customId,
                     SharedPreferences preferences)
    {
        cardScan = scan;
        appContext = context;
        baseAppid = appid;
        newBaseKey = key;
        customAppid = customId;
        baseKey = preferences;
    }

    @Override
    public final void run()
    {
        // The captured values pass through unchanged; exceptions are not caught here and reach the
        // thread that runs the task.
        cardScan.updateConfig(appContext, baseAppid, newBaseKey, customAppid,
                baseKey);

    }
}
