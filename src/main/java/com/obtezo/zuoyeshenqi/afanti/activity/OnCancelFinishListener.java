/*
 * Finishes the other-user profile screen whenever the dialog this listener is registered on is
 * cancelled, whatever that dialog was showing.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.DialogInterface;

class OnCancelFinishListener implements DialogInterface.OnCancelListener
{
    PersonalityOthersActivity activity;
    OnCancelFinishListener(PersonalityOthersActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.finish();
    }
}
