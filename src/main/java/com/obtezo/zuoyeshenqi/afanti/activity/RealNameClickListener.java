/*
 * Opens ChangeRealNameActivity from the profile detail screen and waits for its result.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

/**
 * @see {@link PersonalityDetailActibity}
 */

class RealNameClickListener implements View.OnClickListener
{
    PersonalityDetailActibity activity;
    RealNameClickListener(PersonalityDetailActibity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View arg0) {
        // Request code 20133 comes back in onActivityResult and keeps the real-name result apart
        // from the other edit screens.
        activity.startActivityForResult(new Intent().setClass(activity,ChangeRealNameActivity.class), 20133);
    }
}
