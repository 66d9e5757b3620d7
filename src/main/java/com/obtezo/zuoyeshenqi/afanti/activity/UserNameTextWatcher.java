/*
 * Re-checks whether the user-name submit button should be enabled after every edit of the name
 * box; the other two hooks are left empty.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.text.Editable;
import android.text.TextWatcher;

class UserNameTextWatcher implements TextWatcher {
    final ChangeUserNameActivity activity;

    UserNameTextWatcher(ChangeUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once per edit, after the text is final, so the check sees the new content.
        activity.updateSubmitEnabled();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
