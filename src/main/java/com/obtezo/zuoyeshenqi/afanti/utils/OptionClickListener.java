/*
 * Forwards a click on the option row to the LoginDialog's option callback; LoginDialog installs it
 * only when optionCallback is non-null.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.view.View;

class OptionClickListener implements View.OnClickListener {
    final LoginDialog loginDialog;

    OptionClickListener(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    @Override
    public void onClick(View v) {
        this.loginDialog.optionCallback.onAction(this.loginDialog.dialog);
    }
}
