/*
 * Handles the abort button on the picture processing screen: it logs an analytics event, returns
 * to CameraActivity with the SOURCE extra set, and finishes the current screen.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afantix.R;

class AbortPictureClickListener implements View.OnClickListener
{
    ProcessPictureActivity activity;

    AbortPictureClickListener(ProcessPictureActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        StatisticsUtil.onEvent(R.string.umeng1_picture_abort, activity);
        Intent intent = new Intent(
                activity,
                CameraActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing CameraActivity in the task
        // instead of starting a second copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SOURCE", "process_picture");
        activity.startActivity(intent);
        activity.finish();
    }
}
