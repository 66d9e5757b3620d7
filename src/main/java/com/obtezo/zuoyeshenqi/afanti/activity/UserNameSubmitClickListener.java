/*
 * Forwards a tap on the submit button to ChangeUserNameActivity.submitName; the listener keeps no
 * state of its own beyond the screen.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class UserNameSubmitClickListener implements View.OnClickListener {
    final ChangeUserNameActivity activity;

    UserNameSubmitClickListener(ChangeUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitName();
    }
}
