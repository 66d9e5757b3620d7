/*
 * Handles the results posted by the password threads on the handler's thread. Codes 29047
 * (registration) and 464776 (reset) go on to log in when registerFrom is 0; otherwise they hide
 * the loading state and show a failure toast. Code 29048 parses the login response in
 * registerField. On success it saves the login info, shows a toast and updates the application
 * login state, then either opens invite-friends or finishes with a result.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.service.ObtezoService;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONArray;

class PasswordSettingHandler extends Handler {
  final PasswordSettingActivity activity;

  PasswordSettingHandler(PasswordSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 29047: {
        // registerFrom holds the status returned by register or resetPassword; only 0 is taken as
        // success and leads on to loginAccount.
        if (activity.registerFrom == 0) {
          activity.loginAccount();
        } else {
          activity.hideLoading();
          ToastUtils.showLongToast("设置失败");
        }
        break;
      }
      case 29048: {
        // Loading is hidden before parsing, so it also ends when parsing fails.
        activity.hideLoading();

        JSONArray jsonArray;
        try {
          // The first array element is the status string. If registerField does not parse, the
          // exception is caught and nothing is shown beyond the hidden loading state.
          jsonArray = new JSONArray(activity.registerField);

          String state = jsonArray.getString(0);
          int s = StatusDecoder.getStatus(state);
          if (s == 0) {
            if (activity.registerField != null && activity.registerField.length() > 0) {
              LeshangxueApplication.getInstance().saveLoginInfo(activity.registerField, activity.registerField2, "aishangxue");

              if (activity.verificationCodeId == 1) {
                String message = activity.getResources().getString(R.string.login_register_success);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
              } else if (activity.verificationCodeId == 2) {
                String message = activity.getResources().getString(R.string.login_reset_password_success);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
              }

              ObtezoService.isBusy.set(true);

              LeshangxueApplication.getInstance().setLogoutFlag(false);
              LeshangxueApplication.getInstance().setUserState(LoginState.ACCOUNT_LOGIN_SUCCESS_S);

              //跳转到邀请好友
              if (activity.verificationCodeId == 1) {
                activity.goToInviteFriend();
              } else {
                activity.finishWithResult();
              }
            }
          } else {
            // A non-zero status shows the decoded message in the errorMessage view instead.
            String errorMessage = StatusDecoder.getMessage(state);
            activity.errorMessage.setText(errorMessage);

          }
        } catch (Exception e) {
        }
        break;
      }
      case 464776: {
        if (activity.registerFrom == 0) {
          activity.loginAccount();
        } else {
          activity.hideLoading();
          ToastUtils.showLongToast("设置失败");
        }
        break;
      }
      default:
        break;
    }
  }
}
