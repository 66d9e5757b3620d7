/*
 * Finishes InviteFriendActivity when its close button is clicked.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

/**
 * @Description: "关闭"按钮监听器
 */
class InviteFriendCloseListener implements View.OnClickListener {

    final InviteFriendActivity activity;

    InviteFriendCloseListener(InviteFriendActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
