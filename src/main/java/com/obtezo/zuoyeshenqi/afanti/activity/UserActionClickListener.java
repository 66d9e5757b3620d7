/*
 * Each click builds a new FollowUserTask from the profile's follow button, the shown user and the
 * activity, and executes it, so tasks are never reused. The user is fixed when the listener is
 * built.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.network.FollowUserTask;

/**
 * 关注/取消关注
 */

class UserActionClickListener implements View.OnClickListener
{
    final PersonalityOthersActivity activity;
    final User user;
    UserActionClickListener(PersonalityOthersActivity activity, User user)
    {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v)
    {
        FollowUserTask followled = new FollowUserTask(activity.followButton, user, activity);
        followled.execute();
    }
}
