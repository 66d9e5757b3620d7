/*
 * Main-thread handler for the registration screen that turns message codes from the worker threads
 * into UI and preference updates.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

class RegisterHandler extends Handler {
    final RegisterActivity activity;

    RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Sent by VerifyCodeThread after a code request; the value stored in phoneNumber is
            // handled with kind 0.
            case 29029:
                activity.handleResponse(activity.phoneNumber, 0);
                break;

            // Records in the editor that a code was sent and for which number, commits, and
            // enables the register button with white text.
            case 29030:
                activity.verificationInfo.setText("验证码已发送");
                activity.editor.putBoolean("VERIFY_CODE_GOT", true);
                activity.editor.putString("VERIFY_TELENUMBER", activity.phoneEdit.getText().toString());
                activity.editor.commit();
                activity.registerButton.setEnabled(true);
                activity.registerButton.setTextColor((int) 0xFFFFFFFF);
                break;

            // Sent by RegisterSubmitThread after verification; progress is dismissed before
            // pendingText is handled with kind 1.
            case 29031:
                activity.dismissProgress(true);
                activity.handleResponse(activity.pendingText, 1);
                break;

            // 29065 comes from both threads when the number fails isPhoneNumber; 29081 comes from
            // the submit thread when the code is empty.
            case 29065:
                activity.showLoginError(0);
                break;

            case 29081:
                activity.showLoginError(1);
                break;

            // Sent by VerifyCodeThread before its request, disabling the register button and
            // greying its text.
            case 464486:
                activity.registerButton.setEnabled(false);
                activity.registerButton.setTextColor((int) 0xFFB1B1B1);
                break;

            case 7903625:
                activity.verificationLayout.invalidate();
                break;

        }
    }
}
