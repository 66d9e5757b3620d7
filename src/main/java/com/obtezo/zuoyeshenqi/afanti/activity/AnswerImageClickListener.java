/*
 * Click handler for the reply image button: anonymous users get a login dialog; other users either
 * start image generation when no image is attached or get asked whether to delete the attached
 * one.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;

class AnswerImageClickListener implements View.OnClickListener {

    final QuestionDetailActivity activity;

    AnswerImageClickListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the login check, so it is raised even when an anonymous user only
        // sees the login dialog.
        activity.replyTargetSet = true;
        if (LeshangxueApplication.getInstance().getUserState() == LoginState.ANONYMOUS_USER_S) {
            // for anonymous user, show login dialog
            new LoginDialog(activity).show();
        } else {
            if (activity.generatedImagePath == null) {
                ImagePickCallback callback = new ImagePickCallback(this);
                callback.showGenerateDialog(activity);
            } else {
                activity.showDeleteDialog();
            }
        }
    }
}
