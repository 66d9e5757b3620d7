/*
 * Background thread that submits the typed password as a new registration when verificationCodeId
 * is 1, or as a password reset when it is 2. It stores the server status in registerFrom and then
 * messages the activity's handler.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;

class PasswordRequestThread extends Thread {
  final PasswordSettingActivity activity;

  PasswordRequestThread(PasswordSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Any other verificationCodeId sends no request and no message, so the handler is never
    // reached.
    if (activity.verificationCodeId == 1) {
      String installId = activity.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).getString("INSTALL_ID", null);
      String passwordInputString = activity.passwordInput.getText().toString();
      activity.registerField2 = ApiConfig.encodePassword(passwordInputString);
      activity.registerFrom = ConnectionManager.getInstance().register(activity.registerPhone, activity.registerField2,
          "", "", "", installId);
      // The handler treats 29047 and 464776 the same way: it calls loginAccount when registerFrom
      // is 0 and shows a failure toast otherwise.
      activity.handler.sendEmptyMessage(29047);
    } else if (activity.verificationCodeId == 2) {
      String installId = activity.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).getString("INSTALL_ID", null);
      String passwordInputString = activity.passwordInput.getText().toString();
      activity.registerField2 = ApiConfig.encodePassword(passwordInputString);
      // The reset request also sends the verification code and its type, taken from the activity.
      activity.registerFrom = ConnectionManager.getInstance().resetPassword(activity.registerPhone, activity.registerField2,
          activity.verificationCodeType, activity.verificationCode, installId);
      activity.handler.sendEmptyMessage(464776);
    }
  }
}
