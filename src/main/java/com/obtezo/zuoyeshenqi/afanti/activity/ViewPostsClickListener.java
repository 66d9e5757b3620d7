/*
 * Opens ViewPostsOfACertainUserActivity for the user given at construction, sent as the USER
 * extra; the field is final, so every click shows that same user's posts.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.basicclass.User;

/**
 * 查看他人动态
 */

class ViewPostsClickListener implements View.OnClickListener
{
    final PersonalityOthersActivity activity;
    final User user;
    ViewPostsClickListener(PersonalityOthersActivity activity, User user)
    {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v)
    {
        activity.startActivity(new Intent(activity, ViewPostsOfACertainUserActivity.class).putExtra("USER", user));
    }
}
