/*
 * Holds the dialog it was created for, along with a QuestionSubmitHelper, and dismisses exactly
 * that dialog on any click of the view it listens to.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the tips dialog opened by QuestionSubmitHelper.showSeekHelpTips when its button is
 * tapped.
 */
class DismissAlertListener implements View.OnClickListener {
    final QuestionSubmitHelper helper;
    final AlertDialog dialog;

    DismissAlertListener(QuestionSubmitHelper helper, AlertDialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
