/*
 * Cancel-button handler for the mobile-data download prompt built by UpdateConfirmListener. It
 * only dismisses the dialog.
 */
package com.talnoria.elevatorguard.activities;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final UpdateConfirmListener updateListener;

    DismissListener(UpdateConfirmListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
