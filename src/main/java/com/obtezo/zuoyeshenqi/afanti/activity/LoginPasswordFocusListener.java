/*
 * The first time the password input gains focus while attemptCount is below 1, schedules countdown
 * 2 and bumps the counter it shares with the username listener. After either listener fires,
 * neither fires again unless attemptCount is reset.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class LoginPasswordFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    LoginPasswordFocusListener(LoginActivity LoginActivity) {
        activity = LoginActivity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (hasFocus && activity.attemptCount < 1) {
            activity.scheduleCountdown(2);
            activity.attemptCount++;
        }
    }
}
