/*
 * Starts one autofocus on the activity's camera each time the bound view is clicked.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.hardware.Camera;
import android.view.View;

final class AutoFocusClickListener implements View.OnClickListener
{

    private IdCardScanActivity activity;

    AutoFocusClickListener(IdCardScanActivity activityIt)
    {
        activity = activityIt;
    }

    @Override
    public final void onClick(View v)
    {

        try
        {
            Camera camera = activity.camera;
            // With a null camera the click is ignored; a RuntimeException from autoFocus is
            // printed instead of reaching the click dispatcher.
            if (camera != null)
                camera.autoFocus(null);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }

    }
}
