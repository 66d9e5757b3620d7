/*
 * Forwards a register-button click to the LoginDialog's register callback with its Dialog;
 * installed only when registerCallback is non-null.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final LoginDialog loginDialog;

    RegisterClickListener(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    @Override
    public void onClick(View v) {
        this.loginDialog.registerCallback.onAction(this.loginDialog.dialog);
    }
}
