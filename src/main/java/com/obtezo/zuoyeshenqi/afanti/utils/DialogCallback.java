/*
 * Callback contract for dialog buttons: it receives the dialog that the click belongs to.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Dialog;

public interface DialogCallback {
    void onDialogAction(Dialog dialog);
}
