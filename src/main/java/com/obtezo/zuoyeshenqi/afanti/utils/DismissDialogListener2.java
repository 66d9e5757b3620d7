/*
 * Dismisses whichever dialog onAction receives and does nothing else, so one instance can serve
 * any dialog.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Dialog;

/**
 * The reward dialog's "got it" row: only closes the dialog.
 */
class DismissDialogListener2 implements OptionDialogCallback {
    final QuestionSubmitHelper helper;

    DismissDialogListener2(QuestionSubmitHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAction(Dialog dialog) {
        dialog.dismiss();
    }
}
