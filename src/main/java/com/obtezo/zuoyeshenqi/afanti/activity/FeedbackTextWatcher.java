/*
 * Connects the feedback input to FeedbackActivity.updateSubmitState; only afterTextChanged acts.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the submit button after every edit of the feedback input.
 */
class FeedbackTextWatcher implements TextWatcher {
    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each change, including text set in code, so the button follows the current
        // text.
        activity.updateSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
