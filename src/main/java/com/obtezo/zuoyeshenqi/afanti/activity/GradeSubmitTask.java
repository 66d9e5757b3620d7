/*
 * Same pattern as BirthdaySubmitTask for the grade: network call on its own thread, reply posted
 * as the message's obj to GradeHandler.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;

/**
 * Sends pendingGrade as the user's grade and hands the reply (null on a failed request) to the
 * screen's handler.
 */
class GradeSubmitTask extends Thread {
    final ChangeGradeActivity activity;

    GradeSubmitTask(ChangeGradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // pendingGrade is read here, after GradeItemClickListener set it.
        String result = ConnectionManager.getInstance().changeUserProperty("grade", activity.pendingGrade);
        Message msg = activity.handler.obtainMessage(0, result);
        activity.handler.sendMessage(msg);
    }
}
