/*
 * Closes the scan activity on click and reports cancellation to the caller.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.app.Activity;
import android.util.Log;
import android.view.View;

final class CloseButtonListener  implements View.OnClickListener
{

    private IdCardScanActivity activity;

    CloseButtonListener(IdCardScanActivity activityIt)
    {
        activity = activityIt;
    }

    @Override
    public final void onClick(View paramView)
    {
        Log.e("closeImageViewonClick", "onClick");

        // The result is set before finish so the calling activity receives RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
