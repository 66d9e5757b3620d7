/*
 * Callback an OptionDialog's owner supplies; onAction receives the dialog that was clicked.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Dialog;

public interface OptionDialogCallback {
    void onAction(Dialog dialog);
}
