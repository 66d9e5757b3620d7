/*
 * Sends one request for the given post id through ConnectionManager.sendShareInfo on a background
 * thread; no result is returned and nothing runs afterwards on the UI thread.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.os.AsyncTask;

public class DeleteItemTask extends AsyncTask<Void, Void, Void> {
    private int postId;

    public DeleteItemTask(int postId_){
        postId = postId_;
    }
    @Override
    protected Void doInBackground(Void... params) {
        return deleteItem(params);
    }

    protected Void deleteItem(Void[] params) {
        ConnectionManager.getInstance().sendShareInfo(postId);
        return null;
    }
}
