/*
 * Click handler that disables verificationInfo, then asks the activity to request a verification
 * code.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class RegisterSendCodeListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterSendCodeListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.verificationInfo.setEnabled(false);
        activity.requestVerificationCode();
    }
}
