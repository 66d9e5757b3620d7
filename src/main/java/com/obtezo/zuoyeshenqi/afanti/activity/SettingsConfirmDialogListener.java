/*
 * Dialog callback that dismisses the dialog and then lets the settings activity act on the
 * confirmation.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Dialog;

import com.obtezo.zuoyeshenqi.afanti.utils.DialogCallback;

class SettingsConfirmDialogListener implements DialogCallback {
    final SettingsActivity activity;

    SettingsConfirmDialogListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onDialogAction(Dialog dialog) {
        // The dialog is dismissed first, so it is gone before onDialogConfirmed runs.
        dialog.dismiss();
        activity.onDialogConfirmed();
    }
}
