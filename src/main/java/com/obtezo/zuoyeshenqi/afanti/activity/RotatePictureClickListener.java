/*
 * Passes a rotate click on the multi-part screen to cropView.d with 90, the same call
 * BaseRotateClickListener makes.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class RotatePictureClickListener implements View.OnClickListener
{
    ProcessPictrueMultiPartActivity activity;
    RotatePictureClickListener(ProcessPictrueMultiPartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        activity.cropView.d(90);
    }
}
