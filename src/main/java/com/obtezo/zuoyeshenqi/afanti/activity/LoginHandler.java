/*
 * Runs on the handler's thread to finish a login and to steer focus on the login form, both driven
 * by fields the activity shares with its worker and timer. Message 29047 parses loginResponse as a
 * JSON array whose first element is a status code. On success it saves the login, flags the
 * service busy, rewrites stored question user ids, saves cookies and confirms the account. On
 * failure it shows the decoded message. Message 464753 scrolls the form down and moves focus to
 * one input chosen by countdownSeconds.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.CookieHelper;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.service.ObtezoService;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONArray;

class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity LoginActivity) {
        activity = LoginActivity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            // Posted by LoginThread once the request returns. At this point loginResponse holds
            // the raw reply text.
            case 29047: {

                // The spinner is hidden before parsing, so it goes away on success, on a server
                // error and on a parse failure alike.
                activity.hideProgress(true);

                Logger.d("LoginActivity", "loginResponse" + activity.loginResponse);

                try {
                    JSONArray jsonArray = new JSONArray(activity.loginResponse);
                    // Element 0 is the status code. A reply that is not a JSON array, or that has
                    // no first element, throws and falls to the catch below, which shows the
                    // network failure toast.
                    String statusCode = jsonArray.getString(0);

                    // success to login
                    if (StatusDecoder.getStatus(statusCode) == 0) {
                        if (activity.loginResponse!= null && activity.loginResponse.length() > 0) {
                            // Stores the raw reply together with the already encoded password that
                            // LoginThread set on the activity.
                            LeshangxueApplication.getInstance().saveLoginInfo(activity.loginResponse, activity.pendingPassword, "aishangxue");
                            final String loginSuccess = activity.getResources().getString(R.string.login_login_success);
                            Toast.makeText(activity, loginSuccess, Toast.LENGTH_LONG).show();
                            LeshangxueApplication.getInstance().setLogoutFlag(false);
                            LeshangxueApplication.getInstance().setUserState(LoginState.ACCOUNT_LOGIN_SUCCESS_S);

                            // The shared busy flag is set before the local database work below.
                            ObtezoService.isBusy.set(true);
                            // update question
                            LocalDbHelper helper = LocalDbHelper.initialize(activity.getApplicationContext(), "video_storage", UserInfo.getInstance().userId);
                            helper.updateQuestionUserIds();
                            helper.isAvailable();
                            helper.releaseDatabase();
                            CookieHelper.saveCookies();

                            // Called last, after login state, the database and cookies have been
                            // updated.
                            activity.confirmAccount();
                        }

                    }
                    else {
                        // Non-zero status: the toast text is whatever StatusDecoder maps that code
                        // to.
                        String errMsg = StatusDecoder.getMessage(statusCode);
                        Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
                    }

                }
                catch (Exception e) {
                    Toast.makeText(activity, "登录失败,请检查网络", Toast.LENGTH_LONG).show();
                }

                break;
            }
            // Focus-steering message posted by LoginScrollTask.
            case 464753: {

                activity.loginScrollView.fullScroll(View.FOCUS_DOWN);

                // A value of 1 moves focus to the username input and 2 to the password input. Any
                // other value only scrolls.
                if (activity.countdownSeconds == 1) {
                    // Focus is taken off the icon button first so that the chosen input can
                    // receive it.
                    activity.appIconButton.clearFocus();
                    activity.userNameInput.requestFocus();
                    activity.userNameInput.setCursorVisible(true);
                }
                else if (activity.countdownSeconds == 2) {
                    activity.appIconButton.clearFocus();
                    activity.passwordInput.requestFocus();
                    activity.passwordInput.setCursorVisible(true);
                }

                break;
            }
            default: {
            }
        }
    }
}
