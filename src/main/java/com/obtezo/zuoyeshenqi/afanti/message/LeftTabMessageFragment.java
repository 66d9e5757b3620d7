/*
 * Fills a message tab from MessageManager's chat list and, on a tap, opens
 * QuestionDiscusBoardActivity for the message's post with IS_FROM_MESSAGE set.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionDiscusBoardActivity;

import java.util.ArrayList;

/**
 * Comments on my posts (the chat list); a tap opens the post's discussion.
 */
public class LeftTabMessageFragment extends MessageListFragment {
    @Override
    protected ArrayList<BaseMessage> getMessages() {
        return MessageManager.getInstance().getChatList();
    }

    @Override
    protected void openMessage(BaseMessage message) {
        // Casts to PostMessage, so the chat list must hold only that type; PostMessage.addToList
        // is what adds to it.
        startActivity(new Intent(getActivity(), QuestionDiscusBoardActivity.class)
                .putExtra("POST_ID", ((PostMessage) message).getPostId()).putExtra("IS_FROM_MESSAGE", true));
    }
}
