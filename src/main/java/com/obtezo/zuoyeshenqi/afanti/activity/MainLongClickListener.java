/*
 * Returning true marks the long press as handled, so the system shows no default long-press
 * response, such as a context menu, for the view.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class MainLongClickListener implements View.OnLongClickListener {

    final MainActivity activity;

    MainLongClickListener(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        // consume the long click without further action
        return true;
    }
}
