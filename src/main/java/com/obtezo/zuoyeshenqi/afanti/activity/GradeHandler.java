/*
 * Connects the grade screen to ChangeReplyHandler; the state it uses, pendingGrade and the
 * adapter's selection, was set by GradeItemClickListener before the request.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

/**
 * Receives the reply of GradeSubmitTask (see ChangeReplyHandler): status 0 stores the new grade
 * and closes the screen; any other reply restores the old choice and shows the server's message.
 */
class GradeHandler extends ChangeReplyHandler {
    final ChangeGradeActivity activity;

    GradeHandler(ChangeGradeActivity activity) {
        this.activity = activity;
    }

    @Override
    void unlock() {
        activity.progressDialog.dismiss();
    }

    @Override
    void onChanged() {
        UserInfo.getInstance().setGrade(activity.pendingGrade);
        saveAndFinish(activity);
    }

    @Override
    void onRefused() {
        // GradeItemClickListener already marked pendingGrade as selected, so a refusal puts the
        // mark back on currentGrade.
        activity.gradeAdapter.setSelectedItem(activity.currentGrade);
        activity.gradeAdapter.notifyDataSetChanged();
    }
}
