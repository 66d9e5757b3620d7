/*
 * Sends a tap on a row's user name or avatar to the personal info screen for logged-in users and
 * to the registration screen for anonymous users.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.PersonalityActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.RegisterActivity;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;

class ProfileClickListener implements View.OnClickListener {
    final QuestionHistoryAdapter adapter;
    final Activity activity;

    ProfileClickListener(QuestionHistoryAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The login state is read on every click rather than at construction, so one shared
        // instance follows later log-ins and log-outs.
        if (LeshangxueApplication.getInstance().getUserState() != LoginState.ANONYMOUS_USER_S) {
            activity.startActivity(new Intent(activity, PersonalityActivity.class));
        } else {
            activity.startActivity(new Intent(activity, RegisterActivity.class));
        }
    }
}
