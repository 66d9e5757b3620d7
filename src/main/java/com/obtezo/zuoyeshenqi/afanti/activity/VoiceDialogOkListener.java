/*
 * OK button of the voice code dialog: requests a code with pendingState 1, closes the dialog and
 * then disables verificationInfo.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class VoiceDialogOkListener implements View.OnClickListener {
    final VoiceCodeClickListener owner;

    VoiceDialogOkListener(VoiceCodeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.requestVoiceCode();
        owner.dismissDialog();
        owner.activity.verificationInfo.setEnabled(false);
    }
}
