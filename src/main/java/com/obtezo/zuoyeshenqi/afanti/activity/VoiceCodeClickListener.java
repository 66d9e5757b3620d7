package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * Shows the dialog_voice_register dialog; OK requests a code with pendingState 1, cancel
 * re-enables verificationLayout and dismisses.
 */
class VoiceCodeClickListener implements View.OnClickListener {
    private AlertDialog dialog;
    final RegisterActivity activity;

    VoiceCodeClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing if no dialog was built yet or it is already hidden.
     */
    final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    final void requestVoiceCode() {
        // Must be set before requesting; VerifyCodeThread reads it and resets it to 0.
        activity.pendingState = 1;
        activity.requestVerificationCode();
    }

    @Override
    public void onClick(View v) {
        // 设置为不可点击
        activity.verificationLayout.setEnabled(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_voice_register, null);
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        // Each click builds a new dialog and replaces the stored one.
        setDialog(dialog);
        TextView cancle = (TextView) layout.findViewById(R.id.tvCancle);
        cancle.setOnClickListener(new VoiceDialogCancelListener(this));
        TextView ok = (TextView) layout.findViewById(R.id.tvOk);
        ok.setOnClickListener(new VoiceDialogOkListener(this));
        // A cancel (back or outside) re-enables verificationLayout here; the cancel button does
        // it itself, as dismiss does not trigger this listener.
        dialog.setOnCancelListener(new VoiceDialogDismissListener(this));
        dialog.show();
    }
}
