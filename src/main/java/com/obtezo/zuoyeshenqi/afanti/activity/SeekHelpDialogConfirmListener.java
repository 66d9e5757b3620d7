/*
 * Dialog button handler that ends the help-seeking screen as a success.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.DialogInterface;

class SeekHelpDialogConfirmListener implements DialogInterface.OnClickListener {
    final SeekHelpActivity activity;

    SeekHelpDialogConfirmListener(SeekHelpActivity seekHelpActivity) {
        activity = seekHelpActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reports RESULT_OK with no data intent, so the caller gets success without the USERS list
        // that the submit listener attaches.
        activity.setResult(Activity.RESULT_OK, null);
        activity.finish();
    }
}
