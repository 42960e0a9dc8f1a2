/*
 * Toggles the camera flash on click, using the activity's flashOn field as the shared on/off state
 * and swapping the button image to match.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class ImageToggleClickListener implements View.OnClickListener
{
    private final ImageView imageView;
    private final Bitmap originalImage;
    private final Bitmap alternateImage;
    private IdCardScanActivity activity;
    ImageToggleClickListener(IdCardScanActivity activityIt, ImageView imgView,
                             Bitmap originalBitmap, Bitmap alternateBitmap)
    {
        this.activity = activityIt;
        this.imageView = imgView;
        this.originalImage = originalBitmap;
        this.alternateImage = alternateBitmap;
    }

    @Override
    public final void onClick(View paramView)
    {

        // On each tap the image, the flash call and the flag all change together, with the flag
        // written after the flash call; originalImage marks the off state and alternateImage the
        // on state.
        if (activity.flashOn)
        {
            imageView.setImageBitmap(originalImage);
            IdCardScanActivity.turnOffFlash(activity.camera);
            activity.flashOn = false;
        }
        else
        {
            imageView.setImageBitmap(alternateImage);
            IdCardScanActivity.turnOnFlash(activity.camera);
            activity.flashOn = true;
        }

    }

}
