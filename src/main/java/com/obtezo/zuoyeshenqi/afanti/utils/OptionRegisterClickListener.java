/*
 * Forwards a click on the register button to the OptionDialog's register callback with its Dialog;
 * OptionDialog installs it only when registerCallback is non-null.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.view.View;

class OptionRegisterClickListener implements View.OnClickListener {
    final OptionDialog optionDialog;

    OptionRegisterClickListener(OptionDialog optionDialog) {
        this.optionDialog = optionDialog;
    }

    @Override
    public void onClick(View v) {
        this.optionDialog.registerCallback.onAction(this.optionDialog.dialog);
    }
}
