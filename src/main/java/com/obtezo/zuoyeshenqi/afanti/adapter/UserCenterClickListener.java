/*
 * Sends the user to their personal page, or to registration when the application reports an
 * anonymous user.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.PersonalityActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.RegisterActivity;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;

class UserCenterClickListener implements View.OnClickListener {
    final QuestionDetailAdapter owner;

    UserCenterClickListener(QuestionDetailAdapter paramQuestionDetailAdapter) {
        owner = paramQuestionDetailAdapter;
    }

    @Override
    public void onClick(View paramView) {
        // Any state other than ANONYMOUS_USER_S opens PersonalityActivity. The return keeps the
        // registration screen from opening as well.
        if (LeshangxueApplication.getInstance().getUserState() != LoginState.ANONYMOUS_USER_S) {
            owner.activity.startActivity(new Intent(owner.activity, PersonalityActivity.class));
            return;
        }
        owner.activity.startActivity(new Intent(owner.activity, RegisterActivity.class));
    }
}
