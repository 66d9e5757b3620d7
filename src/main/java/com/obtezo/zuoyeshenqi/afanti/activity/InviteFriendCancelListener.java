/*
 * Finishes InviteFriendActivity when the dialog it is attached to is cancelled, for example with
 * the back button.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.DialogInterface;

/**
 * @Description: 对话框的cancel监听器
 */
class InviteFriendCancelListener implements DialogInterface.OnCancelListener {

    final InviteFriendActivity activity;

    InviteFriendCancelListener(InviteFriendActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
