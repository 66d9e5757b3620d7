/*
 * Cancelling the login dialog shown by loadFirstPage closes the whole activity instead of leaving
 * an empty screen.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.DialogInterface;

class RefreshableBaseCancelListener implements DialogInterface.OnCancelListener {
    final RefreshableBaseActivity activity;

    RefreshableBaseCancelListener(RefreshableBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
