/*
 * Clickable text span that builds a PersonalityClickListener for its user on each tap and forwards
 * the click, so a null user does nothing and id routing matches avatars.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.basicclass.User;

/**
 * A user name inside a text; a tap opens the user's profile like PersonalityClickListener.
 */
class UserClickSpan extends ClickableSpan {
    final User user;
    final Activity activity;

    UserClickSpan(User user, Activity activity) {
        this.user = user;
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        new PersonalityClickListener(user, activity).onClick(widget);
    }
}
