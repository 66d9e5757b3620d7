/*
 * Clears stored data once the storage dialog is confirmed: drops every table of the per-user
 * "video_storage" database, then empties the app's external files directory.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Dialog;

import com.obtezo.zuoyeshenqi.afanti.utils.DialogCallback;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.File;

class SettingsStorageDialogListener implements DialogCallback {
    final SettingsActivity activity;

    SettingsStorageDialogListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onDialogAction(Dialog dialog) {
        dialog.dismiss();
        // Tables are dropped before the directory check, so they are gone even when the directory
        // step fails.
        LocalDbHelper.initialize(activity.getApplicationContext(), "video_storage",
                UserInfo.getInstance().userId).

                dropAllTables();
        File dir = activity.context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; an alert is shown
        // and no files are removed.
        if (dir == null) {
            activity.showAlert("存储错误", activity.getResources().getString(R.string.sdcard));
            return;
        }
        activity.clearDirectory(dir);
    }
}
