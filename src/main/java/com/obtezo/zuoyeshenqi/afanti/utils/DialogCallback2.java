/*
 * Callback a dialog's owner supplies; onAction receives the Dialog whose control was clicked.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Dialog;

public interface DialogCallback2 {
    void onAction(Dialog dialog);
}
