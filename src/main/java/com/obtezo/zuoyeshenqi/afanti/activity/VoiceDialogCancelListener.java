package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class VoiceDialogCancelListener implements View.OnClickListener {
    final VoiceCodeClickListener owner;

    VoiceDialogCancelListener(VoiceCodeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Uses dismiss, not cancel, so verificationLayout stays disabled.
        owner.dismissDialog();
    }
}
