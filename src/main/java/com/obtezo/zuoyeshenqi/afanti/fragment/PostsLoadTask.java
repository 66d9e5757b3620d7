/*
 * Background job that fetches one page of a user's posts through ConnectionManager, stores the raw
 * reply in owner.responseJson, then sends message 716 with the request type in arg1 to
 * owner.handler, which parses the reply. Request type 1 fetches from the start; type 2 continues
 * after the last loaded post.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

class PostsLoadTask implements Runnable {
    final ViewPostsOfACertainUserFragment owner;
    private int requestType;

    public PostsLoadTask(ViewPostsOfACertainUserFragment owner, int requestType) {
        this.owner = owner;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        ConnectionManager instance = ConnectionManager.getInstance();
        // The ANSWERED mode sends 2; any other mode, null included, sends 1.
        int version = 1;
        if (owner.mode == ViewPostsMode.ANSWERED) {
            version = 2;
        }
        SharedPreferences sharedPreferences = LeshangxueApplication.getInstance().getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
        String mID = sharedPreferences.getString("INSTALL_ID", null);
        String mVersion = LeshangxueApplication.getInstance().getResources().getString(R.string.version);
        String mKey = UserInfo.getInstance().getKey();
        // When no key is stored, a fixed literal is sent instead.
        if (mKey == null) {
            mKey = "12345";
        }
        // when loading more, continue after the last loaded post
        int index = 0;
        // Example: loaded ids 90, 75, 60 give index 60; for type 1 or an empty list the index
        // stays 0.
        if (requestType == 2 && owner.posts != null && owner.posts.size() > 0) {
            index = owner.posts.get(owner.posts.size() - 1).getPostId();
        }
        // 0 is sent when the activity supplied no viewed user.
        int startUser = 0;
        if (owner.user != null) {
            startUser = owner.user.getId();
        }
        // responseJson is written before the message is sent, so the handler reads this reply.
        owner.responseJson = instance.fetchPosts(mID,mVersion,mKey,requestType,null,null,0,index, startUser,version,0,0);
        Message message = new Message();
        message.what = 716;
        message.arg1 = requestType;
        owner.handler.sendMessage(message);
    }
}
