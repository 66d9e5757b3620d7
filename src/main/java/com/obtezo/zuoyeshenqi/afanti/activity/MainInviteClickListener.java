/*
 * Shows the invite share panel with the same title for every user but different text. Anonymous
 * users get the text under CONTENT_ANONYMOUS, which urges them to log in to earn coins. Everyone
 * else gets CONTENT, which says that sharing creates their own invite code.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Bundle;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.fragment.SharePannelDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;

class MainInviteClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainInviteClickListener(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        if (LeshangxueApplication.getInstance().getUserState() == LoginState.ANONYMOUS_USER_S) {
            args.putString("TITLE", "邀请好友");
            args.putString("CONTENT_ANONYMOUS", "   登录后邀请好友可获得学币哦！");
        }
        else {
            args.putString("TITLE", "邀请好友");
            args.putString("CONTENT", "   分享后即生成专属邀请码");
        }
        SharePannelDialog sharePannelDialog = SharePannelDialog.newInstance(args);
        // The tag share_in_main identifies this dialog fragment in the support fragment manager.
        sharePannelDialog.show(activity.getSupportFragmentManager(), "share_in_main");
    }
}
