/*
 * When the filter popup closes, resets the filter menu item's icon to the question_history_downrow
 * drawable, so activity.menu must already hold the inflated menu.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.widget.PopupWindow;

import com.obtezo.zuoyeshenqi.afantix.R;

class FilterDismissListener implements PopupWindow.OnDismissListener {
    final QuestionSquareActivity activity;

    FilterDismissListener(QuestionSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.menu.findItem(R.id.action_filter_question_square).setIcon(R.drawable.question_history_downrow);
    }
}
