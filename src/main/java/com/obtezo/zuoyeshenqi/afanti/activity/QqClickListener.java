/*
 * Opens ChangeUserQQActivity from the profile detail screen and waits for its result.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

/**
 * @see {@link PersonalityDetailActibity}
 */

class QqClickListener implements View.OnClickListener
{
    PersonalityDetailActibity activity;
    QqClickListener(PersonalityDetailActibity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        // Request code 26421 comes back in onActivityResult and keeps this result apart from the
        // other edit screens.
        activity.startActivityForResult(new Intent().setClass(activity,ChangeUserQQActivity.class),26421);
    }
}
