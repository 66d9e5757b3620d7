/*
 * Dialog callback that dismisses the dialog and then asks the question square activity to submit
 * the spam question; unlike SubmitDirectDialogListener, it stores no preference.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Dialog;

import com.obtezo.zuoyeshenqi.afanti.utils.DialogCallback;

class DismissDialogListener3 implements DialogCallback {
    final QuestionSquareActivity activity;

    DismissDialogListener3(QuestionSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogAction(Dialog dialog) {
        dialog.dismiss();
        activity.submitSpamQuestion();
    }
}
