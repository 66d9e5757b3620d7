/*
 * Opens the mall screen from the task activity when clicked; it uses the activity itself as
 * context and leaves the task screen on the back stack.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

class UserTaskMallClickListener implements View.OnClickListener {
    final UserTaskActivity activity;

    UserTaskMallClickListener(UserTaskActivity userTaskActivity) {
        activity = userTaskActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MallActivity.class);
        activity.startActivity(intent);
    }
}
