/*
 * Dialog button handler with an empty body: choosing it leaves the activity open and its result as
 * it was.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.DialogInterface;

class SeekHelpDialogCancelListener implements DialogInterface.OnClickListener {
    final SeekHelpActivity activity;

    SeekHelpDialogCancelListener(SeekHelpActivity seekHelpActivity) {
        activity = seekHelpActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
