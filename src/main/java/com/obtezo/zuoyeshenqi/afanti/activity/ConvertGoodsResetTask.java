/*
 * Resets the exchange screen's dialog and submit button once a scheduled delay has passed.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Looper;

import java.util.TimerTask;

/**
 * Runs 2000 ms after a finished request: closes the dialog and makes the button usable again. The
 * Timer calls it on its own thread, so it hands itself to the UI thread first.
 */
class ConvertGoodsResetTask extends TimerTask {
    final ConvertGoodsActivity activity;

    ConvertGoodsResetTask(ConvertGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posting this same task to the UI thread makes run execute again there, where the
            // check passes and the views are touched.
            activity.runOnUiThread(this);
            return;
        }
        activity.progressDialog.dismiss();
        activity.submitButton.setEnabled(true);
        // The button gets back its idle label.
        activity.submitButton.setText("确认兑换");
    }
}
