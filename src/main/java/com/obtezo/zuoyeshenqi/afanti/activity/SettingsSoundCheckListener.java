/*
 * Saves the sound toggle as the boolean "SETTING_SOUND" in the app's shared preferences each time
 * the switch changes; the vibrate listener does the same under "SETTING_VIBRATE".
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.widget.CompoundButton;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class SettingsSoundCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SettingsSoundCheckListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.debug("Setting", "Sound:" + isChecked);
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously on the calling thread.
        LeshangxueApplication.getInstance().getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).edit()
                .putBoolean("SETTING_SOUND", isChecked).commit();
    }
}
