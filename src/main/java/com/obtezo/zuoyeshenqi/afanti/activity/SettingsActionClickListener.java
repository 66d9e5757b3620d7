/*
 * Forwards clicks on its view to the settings activity's onActionClick and adds no logic of its
 * own.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class SettingsActionClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsActionClickListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onActionClick();
    }
}
