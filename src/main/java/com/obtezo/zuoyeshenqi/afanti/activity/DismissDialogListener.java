/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the click never uses the
 * activity reference it holds.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

    final QuestionDetailActivity activity;

    DismissDialogListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

}
