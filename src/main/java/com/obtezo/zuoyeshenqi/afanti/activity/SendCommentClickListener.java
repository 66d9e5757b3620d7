/*
 * Send button handler that checks the reply and starts submission. Anonymous users get a login
 * dialog, and empty input is rejected with a toast. Otherwise input is locked, progress is shown,
 * sendReply is called and the keyboard is hidden.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;

class SendCommentClickListener implements android.view.View.OnClickListener {

    final QuestionDetailActivity activity;

    SendCommentClickListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (LeshangxueApplication.getInstance().getUserState() == LoginState.ANONYMOUS_USER_S) {
            // for anonymous user, show login dialog
            new LoginDialog(activity).show();
        } else {
            String messageContent = activity.replyEditText.getText().toString();
            if (messageContent != null) {
                messageContent = messageContent.trim();
            }
            // The reply is rejected only when the trimmed text is empty and no image is attached,
            // so an image-only reply goes through, even one whose text is just spaces.
            if ((messageContent == null || messageContent.equals(""))
                    && activity.generatedImagePath == null) {
                Toast.makeText(activity.context, "消息不能为空", Toast.LENGTH_LONG).show();
                activity.inputLocked = false;
                activity.updateSendButton();
                return;
            }
            // inputLocked is raised before sendReply; DetailMessageHandler lowers it again after
            // the submit result arrives.
            activity.inputLocked = true;
            activity.updateSendButton();
            activity.showProgress("正在提交...");
            activity.sendReply();
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.sendButton.getWindowToken(), 0);
        }
    }
}
