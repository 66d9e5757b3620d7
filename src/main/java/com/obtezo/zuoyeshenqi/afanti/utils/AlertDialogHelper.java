/*
 * Wraps an AlertDialog.Builder on the given activity: the text becomes the message, and the
 * dialog_positive string labels the only button.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * Shows a page's JavaScript alert as a plain dialog with one dismiss button.
 */
public class AlertDialogHelper {
    private Activity activity;

    public AlertDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void showMessage(String message) {
        // With a null button listener, the button only closes the dialog.
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(activity.getResources().getString(R.string.dialog_positive), null)
                .show();
    }
}
