/*
 * Saves the vibrate toggle as the boolean "SETTING_VIBRATE" in the app's shared preferences each
 * time the switch changes.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.widget.CompoundButton;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class SettingsVibrateCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SettingsVibrateCheckListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.debug("Setting", "Shake: " + isChecked);
        // Uses the same preferences file and mode 0 as the sound setting, so both flags are stored
        // together; commit is synchronous.
        LeshangxueApplication.getInstance().getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).edit()
                .putBoolean("SETTING_VIBRATE", isChecked).commit();
    }
}
