/*
 * Empties the name box of ChangeRealNameActivity on a tap, so a new real name can be typed from
 * scratch.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class RealNameClearClickListener implements View.OnClickListener {
    final ChangeRealNameActivity activity;

    RealNameClearClickListener(ChangeRealNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nameEdit.setText("");
    }
}
