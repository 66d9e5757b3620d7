/*
 * Dialog callback for the settings screen that only dismisses the dialog, leaving the activity's
 * state untouched.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Dialog;

import com.obtezo.zuoyeshenqi.afanti.utils.DialogCallback;

class SettingsCancelDialogListener implements DialogCallback {
    final SettingsActivity activity;

    SettingsCancelDialogListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onDialogAction(Dialog dialog) {
        dialog.dismiss();
    }
}
