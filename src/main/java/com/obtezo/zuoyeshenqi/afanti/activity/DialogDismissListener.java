/*
 * Dialog button listener used by BaseActivity.showAlertDialog; whichever button is pressed, it
 * just dismisses the dialog.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final BaseActivity activity;

    DialogDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
