/*
 * Handles a tap in the grade list by mapping the position into activity.grades, then either
 * closing the screen or starting GradeSubmitTask.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picking the current grade closes the screen; picking the another one sends it to the server.
 */
class GradeItemClickListener implements AdapterView.OnItemClickListener {
    final ChangeGradeActivity activity;

    GradeItemClickListener(ChangeGradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.pendingGrade = activity.grades[position];
        // pendingGrade is assigned even when it matches, before the early finish.
        if (activity.pendingGrade.equals(activity.currentGrade)) {
            activity.finish();
            return;
        }
        // The new grade is marked before the server answers; GradeHandler.onRefused moves the mark
        // back on failure.
        activity.gradeAdapter.setSelectedItem(activity.pendingGrade);
        activity.gradeAdapter.notifyDataSetChanged();
        activity.progressDialog.show();
        new GradeSubmitTask(activity).start();
    }
}
