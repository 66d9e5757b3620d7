/*
 * Opens the message screen with a plain intent that carries no extras or flags.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

class MainMessageClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainMessageClickListener(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MessageActivity.class));
    }
}
