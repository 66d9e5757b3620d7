/*
 * Starts InviteFriendActivity from the personal page with a plain startActivity, so no result
 * comes back to PersonalityActivity.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

/**
 * @see {@link PersonalityActivity}
 */

class InviteFriendClickListener implements View.OnClickListener
{
    PersonalityActivity activity;
    InviteFriendClickListener(PersonalityActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.startActivity(new Intent(activity, InviteFriendActivity.class));
    }
}
