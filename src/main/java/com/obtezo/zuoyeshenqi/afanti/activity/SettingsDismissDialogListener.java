/*
 * Behaves like the cancel callback: it dismisses the dialog and touches no settings state.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Dialog;

import com.obtezo.zuoyeshenqi.afanti.utils.DialogCallback;

class SettingsDismissDialogListener implements DialogCallback {
    final SettingsActivity activity;

    SettingsDismissDialogListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onDialogAction(Dialog dialog) {
        dialog.dismiss();
    }
}
