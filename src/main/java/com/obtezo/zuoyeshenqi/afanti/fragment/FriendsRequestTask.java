/*
 * Fetches one page of related users for the fragment and posts the reply back through its handler
 * with code 716 and arg1 set to the request type.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class FriendsRequestTask implements Runnable {
    final FriendsFragment fragment;
    private int requestType;

    public FriendsRequestTask(FriendsFragment fragment, int requestType) {
        this.fragment = fragment;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        int mode = fragment.mode == FriendsListType.FUNS ? 2 : 1;
        // Paging starts after the last loaded user: with ids [5, 9, 12] and type 2, lastId is 12,
        // while a full load or an empty list sends 0.
        int lastId = (requestType == 2 && fragment.friends != null && fragment.friends.size() > 0) ? fragment.friends.get(fragment.friends.size() - 1).getId() : 0;
        // With no viewed user the request uses uid 0.
        int uid = fragment.currentUser != null ? fragment.currentUser.getId() : 0;
        fragment.responseJson = connectionManager.getRelatedUsers(mode,
                uid,
                lastId);
        Logger.d("ViewFriendsFragment", "friends result is " + fragment.responseJson);

        Message msg = new Message();
        msg.what = 716;
        msg.arg1 = requestType;
        fragment.handler.sendMessage(msg);
    }
}
