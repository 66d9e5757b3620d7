/*
 * On each click, calls hideKeyboard, then reads the helper's filterView field and flips it between
 * VISIBLE and GONE. Any other state, such as INVISIBLE, becomes VISIBLE.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.view.View;

/**
 * The filter button and the notify text: hides the keyboard and shows or hides the grade and
 * subject filter.
 */
class FilterClickListener implements View.OnClickListener {
    final QuestionSubmitHelper helper;

    FilterClickListener(QuestionSubmitHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        helper.hideKeyboard();
        // No filter view set means there is nothing to show.
        if (helper.filterView != null) {
            // GONE rather than INVISIBLE, so the hidden filter takes no space.
            helper.filterView.setVisibility(helper.filterView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
