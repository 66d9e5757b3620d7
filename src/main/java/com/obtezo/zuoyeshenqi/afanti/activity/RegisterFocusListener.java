/*
 * Focus listener for the registration screen whose onFocusChange body is empty, so focus changes
 * cause no action.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class RegisterFocusListener implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    RegisterFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
