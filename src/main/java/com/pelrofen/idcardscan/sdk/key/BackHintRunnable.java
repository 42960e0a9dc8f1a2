/*
 * Puts the prompt to place the ID card's back side in the preview frame into the activity's hint
 * view; it must run on the UI thread because it sets a TextView.
 */
package com.pelrofen.idcardscan.sdk.key;

final class BackHintRunnable implements Runnable {
    private IdCardScanActivity.PreviewHolder holder;


    BackHintRunnable(IdCardScanActivity.PreviewHolder holder)
    {
        super();
        this.holder = holder;
    }

    @Override
    public final void run()
    {
        holder.activity.hintView.setText("注意：请将身份证反面放入预览框"); //提示
    }

}
