/*
 * Runnable that scrolls the password activity's passwordScroll to its bottom through
 * fullScroll(FOCUS_DOWN) when run.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.widget.ScrollView;

class ScrollToBottomRunnable implements Runnable {
  final PasswordSettingActivity activity;

  ScrollToBottomRunnable(PasswordSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.passwordScroll.fullScroll(ScrollView.FOCUS_DOWN);
  }
}
