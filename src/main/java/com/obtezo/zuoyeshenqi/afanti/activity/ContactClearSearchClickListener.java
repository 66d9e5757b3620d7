/*
 * Empties the search field; setText fires ContactSearchTextWatcher, so filtering runs as it does
 * for a typed edit.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

/**
 * Clears the search text (the watcher then empties the list).
 */
class ContactClearSearchClickListener implements View.OnClickListener {
    final ChooseContactActivity activity;

    ContactClearSearchClickListener(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText("");
    }
}
