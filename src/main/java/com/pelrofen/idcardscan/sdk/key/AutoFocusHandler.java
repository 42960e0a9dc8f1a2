/*
 * Runs a repeating autofocus loop: a message whose what is 100 focuses the activity's camera once,
 * then posts another 100 two seconds later while the camera field stays non-null.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

final class AutoFocusHandler extends Handler
{
    private IdCardScanActivity activity;

    AutoFocusHandler(IdCardScanActivity paramBCRActivity)
    {
        this.activity = paramBCRActivity;
    }

    @Override
    public final void handleMessage(Message pMsg)
    {
        // Messages with any other what value only reach the base Handler.
        if (pMsg.what == 100)
        {
            try
            {
                Camera camera = this.activity.camera;
                if (camera != null) {
                    camera.autoFocus(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The camera is checked again here, so the loop stops once it becomes null; the next
            // message goes through the activity's autoFocusHandler field, not this object.
            if (this.activity.camera != null)
                this.activity.autoFocusHandler.sendEmptyMessageDelayed(100, 2000L);
        }

        super.handleMessage(pMsg);
    }
}
