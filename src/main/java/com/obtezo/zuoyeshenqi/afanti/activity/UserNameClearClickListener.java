/*
 * Empties the name box of ChangeUserNameActivity on a tap, so a new user name can be typed from
 * scratch.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class UserNameClearClickListener implements View.OnClickListener {
    final ChangeUserNameActivity activity;

    UserNameClearClickListener(ChangeUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nameEdit.setText("");
    }
}
