/*
 * Finishes the task screen when its dialog is cancelled, so cancelling the dialog also leaves the
 * screen.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.DialogInterface;

class UserTaskCancelListener implements DialogInterface.OnCancelListener {
    final UserTaskActivity activity;

    UserTaskCancelListener(UserTaskActivity userTaskActivity) {
        activity = userTaskActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
