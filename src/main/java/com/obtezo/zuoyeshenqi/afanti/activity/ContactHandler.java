/*
 * Handles the single message ContactLoadTask sends after publishing allContacts, ending the
 * loading state on the handler's thread.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs when ContactLoadTask is done: shows every contact, or the failure image when there is none.
 */
class ContactHandler extends Handler {
    final ChooseContactActivity activity;

    ContactHandler(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.progressDialog.dismiss();
        // firstRun is cleared on both outcomes, empty list or not.
        activity.firstRun = false;
        if (activity.allContacts.size() == 0) {
            activity.failedImage.setVisibility(View.VISIBLE);
        } else {
            activity.failedImage.setVisibility(View.GONE);
            activity.enterSearchMode();
        }
    }
}
