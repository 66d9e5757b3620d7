/*
 * Handles message 1793 on the handler's thread; UserTaskLoadRunnable posts it after storing
 * userTasksResult. The handler then shows the tasks, and other codes are ignored.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

class UserTaskHandler extends Handler {
    final UserTaskActivity activity;

    UserTaskHandler(UserTaskActivity userTaskActivity) {
        activity = userTaskActivity;
    }

    @Override
    public void handleMessage(Message inputMessage) {
        switch (inputMessage.what) {
            case 1793:
                activity.showUserTasks();
                break;
            default:
                break;
        }
    }
}
