/*
 * Shows MessageManager's reply list and, on a tap, opens QuestionDiscusBoardActivity for the
 * message's post with IS_FROM_MESSAGE set.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionDiscusBoardActivity;

import java.util.ArrayList;

/**
 * Replies to my answers (the reply list); a tap opens the post's discussion.
 */
public class MiddleTabMessageFragment extends MessageListFragment {
    @Override
    protected ArrayList<BaseMessage> getMessages() {
        return MessageManager.getInstance().getReplyList();
    }

    @Override
    protected void openMessage(BaseMessage message) {
        // Casts to MyReplyMessage, so the reply list must hold only that type.
        startActivity(new Intent(getActivity(), QuestionDiscusBoardActivity.class)
                .putExtra("POST_ID", ((MyReplyMessage) message).getPostId()).putExtra("IS_FROM_MESSAGE", true));
    }
}
