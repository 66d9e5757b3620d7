/*
 * Click listener bound to one user and one activity that routes to one of two profile screens by
 * comparing the user's id with the logged-in id from UserInfo.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.PersonalityDetailActibity;
import com.obtezo.zuoyeshenqi.afanti.activity.PersonalityOthersActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;

/**
 * Opens a user's profile from an avatar or name: the current user gets the own detail page, anyone
 * else PersonalityOthersActivity with the user under "USER". A null user does nothing.
 */
public class PersonalityClickListener implements View.OnClickListener {
    final User user;
    final Activity activity;

    public PersonalityClickListener(User user, Activity activity) {
        this.user = user;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (user == null) {
            return;
        }
        if (user.getId() == UserInfo.getInstance().getId()) {
            // The own page is started with no extra; only the other-user screen is handed the
            // User.
            activity.startActivity(new Intent(activity, PersonalityDetailActibity.class));
        } else {
            // The cast requires the User object to be Parcelable at run time; one that is not
            // throws ClassCastException here before anything starts.
            activity.startActivity(new Intent(activity, PersonalityOthersActivity.class)
                    .putExtra("USER", (Parcelable) user));
        }
    }
}
