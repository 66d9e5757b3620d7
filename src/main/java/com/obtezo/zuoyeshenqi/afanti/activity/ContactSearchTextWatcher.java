/*
 * Connects the search field to ChooseContactActivity.filterContacts; only afterTextChanged does
 * any work, and the other two callbacks are empty.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the contacts after every edit of the search text.
 */
class ContactSearchTextWatcher implements TextWatcher {
    final ChooseContactActivity activity;

    ContactSearchTextWatcher(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Also fires for text set in code, such as the clear button's empty text.
        activity.filterContacts();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
