/*
 * Logs a rotation event, copies the crop view's current coordinates into initialCoordinate, then
 * rotates the image by 90.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afantix.R;

class RotateClickListener implements View.OnClickListener
{
    ProcessPictureActivity activity;

    RotateClickListener(ProcessPictureActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        StatisticsUtil.onEvent(R.string.umeng1_picture_rotation, activity);
        // The array is replaced before rotateImage runs, and CropChangeCallback later writes into
        // whichever array is current.
        activity.initialCoordinate = activity.cropImageView.getCoordinate();
        activity.rotateImage(90);
    }
}
