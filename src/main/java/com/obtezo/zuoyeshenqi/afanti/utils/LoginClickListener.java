/*
 * Forwards a click to the LoginDialog's login callback with its Dialog; LoginDialog uses it only
 * when loginCallback is non-null.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginDialog loginDialog;

    LoginClickListener(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    @Override
    public void onClick(View v) {
        this.loginDialog.loginCallback.onAction(this.loginDialog.dialog);
    }
}
