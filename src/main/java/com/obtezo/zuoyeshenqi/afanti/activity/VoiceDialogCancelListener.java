package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class VoiceDialogCancelListener implements View.OnClickListener {
    final VoiceCodeClickListener owner;

    VoiceDialogCancelListener(VoiceCodeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Dismiss does not run the dialog's cancel listener, so the layout is enabled here.
        owner.activity.verificationLayout.setEnabled(true);
        owner.dismissDialog();
    }
}
