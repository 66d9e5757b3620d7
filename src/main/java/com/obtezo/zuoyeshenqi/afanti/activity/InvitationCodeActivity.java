/*
 * Shows the invitation code screen, and gotoNext opens the registration screen.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtezo.zuoyeshenqi.afantix.R;

public class InvitationCodeActivity extends BaseActivity {

    /**
     * 跳转到注册界面
     * @param view view
     */
    public void gotoNext(View view) {
        // With FLAG_ACTIVITY_CLEAR_TOP, if a RegisterActivity is already in the task, the
        // activities above it are cleared rather than a new copy being stacked.
        startActivity(new Intent(InvitationCodeActivity.this, RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * 初始化本Activity的时候调用
     * @see #gotoNext(android.view.View)
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invitationcode);
        setTitleText("填写邀请码");
    }



}
