/*
 * Background thread that fetches a page of comments for the activity's post. The JSON is stored in
 * activity.responseJson, and then message 1814 carries the request type in arg1, which tells
 * DetailMessageHandler to read that field on the handler's thread.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afantix.R;

class CommentLoadThread extends Thread {

    final QuestionDetailActivity activity;
    private int requestType;

    public CommentLoadThread(QuestionDetailActivity activity, int type) {
        this.activity = activity;
        this.requestType = type;
    }

    @Override
    public void run() {
        String phoneId = activity.preferences.getString("INSTALL_ID", null);
        String version = activity.context.getResources().getString(R.string.version);
        String userId = "12345";
        int postId = activity.post.getPostId();
        int firstCommentIdOnPage = 0;
        int lastCommentIdOnPage = 0;
        // With no loaded replies, both boundary ids stay 0. Otherwise they are the first and last
        // replies' comment ids; for example, replies with ids 40 down to 31 give 40 and 31.
        if (activity.replies != null && activity.replies.size() > 0) {
            firstCommentIdOnPage = activity.replies.get(0).getCommentId();
            lastCommentIdOnPage = activity.replies.get(activity.replies.size() - 1).getCommentId();
        }
        ConnectionManager con = ConnectionManager.getInstance();
        activity.responseJson = con.getComments(phoneId, version, userId, postId, requestType, firstCommentIdOnPage, lastCommentIdOnPage);
        //send message back to Main thread
        Message message = new Message();
        message.what = 1814;
        message.arg1 = requestType;
        activity.handler.sendMessage(message);
    }


}
