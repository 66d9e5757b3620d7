/*
 * Focus listener that calls postResultToMain on the password activity each time the watched view
 * gains focus; losing focus does nothing.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {
  final PasswordSettingActivity activity;

  PasswordFocusListener(PasswordSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      activity.postResultToMain();
    }
  }
}
