/*
 * Reads and trims the invite code from the input and checks it. A valid code starts an
 * InviteCodeSubmitTask; an invalid one shows a toast.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;

/**
 * @Description: 填写好邀请码后点击submit按钮的监听器
 */
class InviteCodeSubmitListener implements View.OnClickListener {

    final InviteFriendActivity activity;

    InviteCodeSubmitListener(InviteFriendActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The code is stored on the activity before validation because the task reads
        // activity.inviteCode rather than taking it as a parameter.
        activity.inviteCode = activity.inviteCodeInput.getText().toString().trim();
        if (activity.isValidInviteCode(activity.inviteCode)) {
            new InviteCodeSubmitTask(activity).execute();
        } else {
            ToastUtils.showShortToast("无效邀请码");
        }
    }
}
