/*
 * Click handler that closes a dialog and then opens a target activity for a result from the given
 * activity. LoginDialog installs it on its register button and login row when no callback was set
 * for that control, with RegisterActivity or LoginActivity as the target.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class DismissAndStartActivityListener implements View.OnClickListener {
    Activity activity;
    final LoginDialog loginDialog;
    Class<?> targetClass;
    Dialog dialog;

    public DismissAndStartActivityListener(LoginDialog loginDialog, Dialog dialog, Class targetActivity, Activity startActivity) {
        this.loginDialog = loginDialog;
        this.dialog = dialog;
        this.targetClass = targetActivity;
        this.activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first so it is not left showing when the started screen returns;
        // the result comes back to the start activity's onActivityResult with request code 64.
        this.dialog.dismiss();
        Logger.d("dialog creater", this.activity + " : " + this.targetClass);
        this.activity.startActivityForResult(new Intent(this.activity, this.targetClass), 64);
    }
}
