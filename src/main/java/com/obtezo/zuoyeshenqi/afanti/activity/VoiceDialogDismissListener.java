/*
 * Cancel listener for the voice code dialog that re-enables verificationLayout, which the dialog's
 * opener disabled, when the dialog is cancelled with back or a touch outside.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.DialogInterface;

class VoiceDialogDismissListener implements DialogInterface.OnCancelListener {
    final VoiceCodeClickListener owner;

    VoiceDialogDismissListener(VoiceCodeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.activity.verificationLayout.setEnabled(true);
    }
}
