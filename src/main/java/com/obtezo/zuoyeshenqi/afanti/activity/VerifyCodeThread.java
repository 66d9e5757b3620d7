/*
 * Worker thread that requests a verification code for the entered phone number. A valid number
 * first posts 464486, then calls getVerificationCode with third argument 1 for registerType 0 or 2
 * and 2 for type 1. The fourth argument is 0 or 1, following pendingState. The result is stored in
 * phoneNumber before 29029 is posted; an invalid number posts only 29065.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.SharedPreferences;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class VerifyCodeThread extends Thread {
    final RegisterActivity activity;

    VerifyCodeThread(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SharedPreferences preferences = activity.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
        // Null if the install id was never stored.
        String installId = preferences.getString("INSTALL_ID", null);
        String phoneNumbs	= activity.phoneEdit.getText().toString();
        //确认是手机号
        boolean isPhone = ApiConfig.isPhoneNumber(phoneNumbs);
        if (isPhone == true) {
            // send immediate message to disable submit button
            activity.handler.sendEmptyMessage(464486);

            //区分是忘记密码、还是注册
            if (activity.registerType == 0 ||
                    activity.registerType == 2) {
                Logger.info("RegisterActivity", "into getVerificationCode normal " + activity.pendingState);
                // 1 requests a voice code
                if (activity.pendingState == 0) {
                    activity.phoneNumber = ConnectionManager.getInstance().getVerificationCode(
                            installId, phoneNumbs, 1, 0);
                } else {
                    activity.phoneNumber = ConnectionManager.getInstance().getVerificationCode(
                            installId, phoneNumbs, 1, 1);
                    // pendingState is reset after a nonzero request, so later requests use 0
                    // unless VoiceCodeClickListener sets it again.
                    activity.pendingState = 0;
                }
            } else if (activity.registerType == 1) {
                Logger.info("RegisterActivity", "into getVerificationCode forgot "
                        + activity.pendingState);
                // 1 requests a voice code
                if (activity.pendingState == 0) {
                    activity.phoneNumber = ConnectionManager.getInstance().getVerificationCode(
                            installId, phoneNumbs, 2, 0);
                } else {
                    activity.phoneNumber = ConnectionManager.getInstance().getVerificationCode(
                            installId, phoneNumbs, 2, 1);
                    activity.pendingState = 0;
                }
            }
            // A null result is only logged; the handler still receives 29029.
            if (activity.phoneNumber != null) {
                Logger.debug("RegisterActivity", activity.phoneNumber);
            } else {
                Logger.error("RegisterActivity", "get verifi code null");
            }
            activity.handler.sendEmptyMessage(29029);
        } else {
            activity.handler.sendEmptyMessage(29065);//字符格式有问题或不存在
        }
    }
}
