/*
 * Calls release on a scan session from whatever thread runs this Runnable.
 */
package com.pelrofen.idcardscan.sdk.key;

final class ReleaseTask implements Runnable
{
    private  ScanSessionBase cardScan;


    ReleaseTask(ScanSessionBase scan)
    {
        cardScan = scan;

    }

    @Override
    public final void run()
    {
        try
        {
            // Exceptions are printed so a failed release does not propagate to the executing
            // thread.
            cardScan.release();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }



    }
}
