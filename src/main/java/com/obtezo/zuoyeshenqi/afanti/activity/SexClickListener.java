/*
 * Opens ChangeUserSexualActivity from the profile detail screen and waits for its result.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

/**
 * 设置性别
 */

class SexClickListener implements View.OnClickListener
{
    PersonalityDetailActibity activity;
    SexClickListener(PersonalityDetailActibity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        // Request code 26418 comes back in onActivityResult and keeps this result apart from the
        // other edit screens.
        activity.startActivityForResult(new Intent().setClass(activity,ChangeUserSexualActivity.class),26418);
    }
}
