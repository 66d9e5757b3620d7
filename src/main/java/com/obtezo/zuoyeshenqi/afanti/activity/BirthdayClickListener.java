/*
 * Opens ChangeBirthdayActivity from the profile detail screen and waits for its result.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

/**
 * @see {@link PersonalityDetailActibity}
 */
class BirthdayClickListener implements View.OnClickListener
{
    PersonalityDetailActibity activity;
    BirthdayClickListener(PersonalityDetailActibity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View arg0) {
        // Request code 26419 is what onActivityResult receives back, which keeps this result apart
        // from the other edit screens the detail page launches.
        activity.startActivityForResult(new Intent().setClass(activity,ChangeBirthdayActivity.class),26419);
    }
}
