/*
 * Adapts a view click into a DialogCallback call. It passes the builder's dialog field as read at
 * click time, not at construction.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.view.View;

class DialogClickListener implements View.OnClickListener {
    final DialogBuilder holder;
    final DialogCallback callback;

    DialogClickListener(DialogBuilder holder, DialogCallback cb) {
        this.holder = holder;
        this.callback = cb;
    }

    @Override
    public void onClick(View v) {
        callback.onDialogAction(holder.dialog);
    }
}
