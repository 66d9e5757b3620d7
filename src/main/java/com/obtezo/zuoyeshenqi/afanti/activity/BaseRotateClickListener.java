/*
 * Passes a click on the rotate button to the shared crop view of a ProcessPictureBaseActivity,
 * calling d with 90.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class BaseRotateClickListener implements View.OnClickListener
{
    ProcessPictureBaseActivity base;

    BaseRotateClickListener(ProcessPictureBaseActivity action)
    {
        this.base = action;
    }

    @Override
    public void onClick(View arg0)
    {
        base.cropImageView.d(90);
    }
}
