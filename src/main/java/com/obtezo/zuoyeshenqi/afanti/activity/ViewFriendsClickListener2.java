/*
 * Opens ViewFriendsActivity for the user given at construction, sent as the USER extra; the field
 * is final, so every click shows that same user.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.basicclass.User;

/**
 * 查看他人好友
 */

class ViewFriendsClickListener2 implements View.OnClickListener
{
    final PersonalityOthersActivity activity;
    final User user;
    ViewFriendsClickListener2(PersonalityOthersActivity activity, User user)
    {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v)
    {
        activity.startActivity(new Intent(activity, ViewFriendsActivity.class).putExtra("USER", user));
    }
}
