/*
 * Loads user tasks through the connection manager, stores the result on the activity, then posts
 * message 1793 so UserTaskHandler shows them.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class UserTaskLoadRunnable implements Runnable {
    final UserTaskActivity activity;

    UserTaskLoadRunnable(UserTaskActivity userTaskActivity) {
        activity = userTaskActivity;
    }

    @Override
    public void run() {
        ConnectionManager apiHelper = ConnectionManager.getInstance();
        activity.userTasksResult = apiHelper.getUserTasks();
        //发送信息到主线程
        activity.handler.sendEmptyMessage(1793);
        // The log runs after posting, so it may appear after the tasks are already displayed.
        Logger.debug("UserTaskActivity", "result: " + activity.userTasksResult);
    }
}
