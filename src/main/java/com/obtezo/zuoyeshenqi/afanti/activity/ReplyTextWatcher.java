/*
 * Serves two screens with one watcher: the constructor that is used sets one screen field and
 * leaves the other null.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the reply box's send button on every text change (the screen's updateSendButton).
 */
class ReplyTextWatcher implements TextWatcher {
    /**
     * Set only by the first constructor; whether it is null picks the screen in afterTextChanged.
     */
    QuestionDetailActivity detailActivity;
    QuestionDiscusBoardActivity boardActivity;

    ReplyTextWatcher(QuestionDetailActivity activity) {
        this.detailActivity = activity;
    }

    ReplyTextWatcher(QuestionDiscusBoardActivity activity) {
        this.boardActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The detail screen is used when it was given; otherwise the board screen is expected,
        // since each constructor sets exactly one field.
        if (detailActivity != null) {
            detailActivity.updateSendButton();
        } else {
            boardActivity.updateSendButton();
        }
    }
}
