/*
 * The first time the username input gains focus while attemptCount is below 1, schedules countdown
 * 1 and bumps the counter it shares with the password listener. After either listener fires,
 * neither fires again unless attemptCount is reset.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class LoginUsernameFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    LoginUsernameFocusListener(LoginActivity LoginActivity) {
        activity = LoginActivity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (hasFocus && activity.attemptCount < 1) {
            activity.scheduleCountdown(1);
            activity.attemptCount++;
        }
    }
}
