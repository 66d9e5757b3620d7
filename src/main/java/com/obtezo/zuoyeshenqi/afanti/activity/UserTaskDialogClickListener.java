/*
 * Click handler for the task dialog's view: dismisses the dialog it was given, then calls
 * onTaskDialogClick, so that method runs with the dialog already closed.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.AlertDialog;
import android.view.View;

class UserTaskDialogClickListener implements View.OnClickListener {
    final UserTaskActivity activity;
    final AlertDialog dialog;

    UserTaskDialogClickListener(UserTaskActivity userTaskActivity, AlertDialog taskDialog) {
        activity = userTaskActivity;
        dialog = taskDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.onTaskDialogClick();
    }
}
