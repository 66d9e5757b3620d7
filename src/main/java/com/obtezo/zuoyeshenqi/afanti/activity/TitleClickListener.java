/*
 * Click listener for the custom action-bar title set up by BaseActivity; a tap finishes the
 * activity.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
    final BaseActivity activity;

    TitleClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
