/*
 * Copies the activity's hintText into its hint view; it must run on the UI thread because it sets
 * a TextView.
 */
package com.pelrofen.idcardscan.sdk.key;

final class ResultTextRunnable  implements
        Runnable
{
    private  IdCardScanActivity.PreviewHolder holder;


    ResultTextRunnable(IdCardScanActivity.PreviewHolder holder)
    {
        super();
        this.holder = holder;


    }

    @Override
    public final void run()
    {
        // hintText is read when run executes, not at construction, so the latest value is shown.
        holder.activity.hintView.setText(holder.activity.hintText);

    }
}
