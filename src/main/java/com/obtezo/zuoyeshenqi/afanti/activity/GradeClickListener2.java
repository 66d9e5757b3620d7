/*
 * Opens ChangeGradeActivity from the profile detail screen and waits for its result.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

/**
 * @see {@link PersonalityDetailActibity}
 */

class GradeClickListener2 implements View.OnClickListener
{
    PersonalityDetailActibity activity;
    GradeClickListener2(PersonalityDetailActibity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        // Request code 26420 comes back in onActivityResult and keeps the grade result apart from
        // the other edit screens.
        activity.startActivityForResult(new Intent().setClass(activity,ChangeGradeActivity.class),26420);
    }
}
