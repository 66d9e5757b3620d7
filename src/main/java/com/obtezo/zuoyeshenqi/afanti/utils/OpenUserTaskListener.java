/*
 * Dialog option callback that closes the reward dialog and starts the task list for a result, so
 * the helper's activity is called back with request code 64 when it closes.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Dialog;
import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.activity.UserTaskActivity;

/**
 * The reward dialog's "do tasks" row: opens the task list for request code 64, whose return
 * reloads the offer balance.
 */
class OpenUserTaskListener implements OptionDialogCallback {
    final QuestionSubmitHelper helper;

    OpenUserTaskListener(QuestionSubmitHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAction(Dialog dialog) {
        dialog.dismiss();
        // The code 64 must equal the one the receiving onActivityResult tests for.
        helper.activity.startActivityForResult(new Intent(helper.activity, UserTaskActivity.class), 64);
    }
}
