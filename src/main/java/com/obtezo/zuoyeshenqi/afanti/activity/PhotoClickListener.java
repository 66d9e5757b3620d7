/*
 * Shows the change-photo dialog on the profile detail screen, creating a fresh PhotoPickCallback
 * on each click that writes the chosen image path back to the activity.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * @see {@link PersonalityDetailActibity}
 */

class PhotoClickListener implements View.OnClickListener
{
    PersonalityDetailActibity activity;
    PhotoClickListener(PersonalityDetailActibity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        new PhotoPickCallback(this).showLayoutDialog(activity, R.layout.dialog_change_user_photo);
    }
}
