/*
 * Dialog callback that dismisses the dialog, submits the spam question, then stores
 * SHOW_DIRECT_SUBMIT_POST_DIALOG as false in the shared preferences.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.obtezo.zuoyeshenqi.afanti.utils.DialogCallback;

class SubmitDirectDialogListener implements DialogCallback {
    final QuestionSquareActivity activity;

    SubmitDirectDialogListener(QuestionSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogAction(Dialog dialog) {
        dialog.dismiss();
        activity.submitSpamQuestion();

        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so later reads of the flag
        // see false.
        SharedPreferences preferences = activity.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
        preferences.edit().putBoolean("SHOW_DIRECT_SUBMIT_POST_DIALOG", false).commit();
    }
}
