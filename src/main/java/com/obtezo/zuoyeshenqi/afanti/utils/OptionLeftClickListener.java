/*
 * Forwards a click on the option row to the OptionDialog's option callback with its Dialog;
 * OptionDialog installs it only when optionCallback is non-null.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.view.View;

class OptionLeftClickListener implements View.OnClickListener {
    final OptionDialog optionDialog;

    OptionLeftClickListener(OptionDialog optionDialog) {
        this.optionDialog = optionDialog;
    }

    @Override
    public void onClick(View v) {
        this.optionDialog.optionCallback.onAction(this.optionDialog.dialog);
    }
}
