/*
 * Puts the contact screen into search input when the search button is tapped.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

/**
 * The search button opens the search field; back then returns to the full list.
 */
class ContactSearchClickListener implements View.OnClickListener {
    final ChooseContactActivity activity;

    ContactSearchClickListener(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitSearchMode();
        // searchActive is set after exitSearchMode and before focus moves to the field.
        activity.searchActive = true;
        activity.searchEdit.requestFocus();
    }
}
