/*
 * Closes the dialog it was built with on a click; ModifyPostHelper attaches it to the button
 * inside its help-tips dialog.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements android.view.View.OnClickListener {

    final ModifyPostHelper owner;
    final AlertDialog dialog;

    DismissDialogListener(ModifyPostHelper owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
