/*
 * Takes the grade and subject chosen in the filter view and stores them on the activity. It marks
 * a filter as pending on both the activity and the adapter, then triggers filterAndReload.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.view.GradeSubjectListener;

class FilterSelectedListener implements GradeSubjectListener {
    final QuestionSquareActivity activity;

    FilterSelectedListener(QuestionSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterSelected(String grade, String subject) {
        // Set grade and subject filter.
        activity.gradeFilter = grade;
        activity.subjectFilter = subject;

        // The pending flag is set before the reload starts, and reaches the adapter only when an
        // adapter exists.
        activity.filterPending = true;
        if (activity.adapter != null) {
            activity.adapter.setFilterPending(activity.filterPending);
        }

        activity.filterAndReload();
    }
}
