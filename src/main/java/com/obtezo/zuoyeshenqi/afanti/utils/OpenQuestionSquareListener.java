/*
 * Dialog option callback that closes the reward dialog and opens the question square from the
 * helper's activity.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Dialog;
import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionSquareActivity;

/**
 * The reward dialog's "answer questions" row: opens the question square to earn coins.
 */
class OpenQuestionSquareListener implements OptionDialogCallback {
    final QuestionSubmitHelper helper;

    OpenQuestionSquareListener(QuestionSubmitHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAction(Dialog dialog) {
        dialog.dismiss();
        // A plain startActivity is used because no result is read back, unlike the task row with
        // request code 64.
        helper.activity.startActivity(new Intent(helper.activity, QuestionSquareActivity.class));
    }
}
