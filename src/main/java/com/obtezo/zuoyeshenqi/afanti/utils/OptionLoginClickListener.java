/*
 * Forwards a click on the login row to the OptionDialog's login callback with its Dialog;
 * OptionDialog installs it only when loginCallback is non-null.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.view.View;

class OptionLoginClickListener implements View.OnClickListener {
    final OptionDialog optionDialog;

    OptionLoginClickListener(OptionDialog optionDialog) {
        this.optionDialog = optionDialog;
    }

    @Override
    public void onClick(View v) {
        this.optionDialog.loginCallback.onAction(this.optionDialog.dialog);
    }
}
