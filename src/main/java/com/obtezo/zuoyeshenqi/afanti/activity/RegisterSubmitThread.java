/*
 * Worker thread that checks the entered code and phone number, then asks ConnectionManager to
 * verify the code with the install id and verificationCodeId. It reports each outcome to the
 * handler as a message code.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.SharedPreferences;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;

class RegisterSubmitThread extends Thread {
    final RegisterActivity activity;

    RegisterSubmitThread(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SharedPreferences preferences = activity.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
        // Null when the preference was never written; it is passed on as is.
        String installId = preferences.getString("INSTALL_ID", null);
        String phoneNumbs               = activity.phoneEdit.getText().toString();
        String verificationCode = activity.verificationEdit.getText().toString();
        // The code is copied to the activity before validation, so it is recorded even when empty.
        activity.verificationCode = verificationCode;

        // Checks run in order: an empty code sends 29081, and a number failing isPhoneNumber sends
        // 29065. Otherwise the response is stored in pendingText before 29031 is sent, so the
        // handler reads it after it is set.
        if ( verificationCode != null && verificationCode.length()>0) {
            boolean isPhone = ApiConfig.isPhoneNumber(phoneNumbs);
            if (isPhone == true) {
                activity.pendingText = ConnectionManager.getInstance().verifyVerificationCode(installId, phoneNumbs,
                        activity.verificationCodeId, verificationCode);
                activity.handler.sendEmptyMessage(29031);
            } else {
                activity.handler.sendEmptyMessage(29065);
            }
        } else
            activity.handler.sendEmptyMessage(29081);
    }
}
