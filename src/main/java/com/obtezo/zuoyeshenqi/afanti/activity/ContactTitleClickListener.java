/*
 * Closes the contact chooser when its title is tapped, setting no result.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

/**
 * The title closes the screen, as the title of every other screen does.
 */
class ContactTitleClickListener implements View.OnClickListener {
    final ChooseContactActivity activity;

    ContactTitleClickListener(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
