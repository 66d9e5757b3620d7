/*
 * Opens ChangeUserNameActivity from the profile detail screen and waits for its result.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

/**
 * @see {@link PersonalityDetailActibity}
 */

class UserNameClickListener implements View.OnClickListener
{
    PersonalityDetailActibity activity;
    UserNameClickListener(PersonalityDetailActibity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // Request code 26417 comes back in onActivityResult and keeps the name result apart from
        // the other edit screens.
        activity.startActivityForResult(new Intent().setClass(activity,ChangeUserNameActivity.class), 26417);
    }
}
