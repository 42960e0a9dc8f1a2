/*
 * Finishes the scan activity when any dialog button is pressed; the button index is ignored.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.content.DialogInterface;

final class FinishDialogClickListener implements android.content.DialogInterface.OnClickListener
{

    private IdCardScanActivity activity;

    FinishDialogClickListener(IdCardScanActivity act)
    {
        activity = act;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1)
    {
        // No result is set here, so the caller gets whatever was set earlier, or RESULT_CANCELED
        // if nothing was.
        activity.finish();
    }
}
