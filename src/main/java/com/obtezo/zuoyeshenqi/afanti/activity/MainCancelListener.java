/*
 * When the dialog is cancelled, for example with the back key or a touch outside it, dismisses the
 * LoginDialog helper this listener was built with.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.DialogInterface;

import com.obtezo.zuoyeshenqi.afanti.utils.LoginDialog;

class MainCancelListener implements DialogInterface.OnCancelListener {

    final MainActivity activity;
    final LoginDialog dialogHelper;

    MainCancelListener(MainActivity MainActivity, LoginDialog dialogHelper) {
        activity = MainActivity;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialogHelper.dismiss();
    }
}
