/*
 * Fetches related users for the help screen and hands the response back through message 23 on the
 * activity's handler. The tab kind picks the list type, and a request type of 2 pages on from the
 * last loaded user.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;

class SeekHelpLoadRunnable implements Runnable {
    final SeekHelpActivity activity;
    private int requestType;

    public SeekHelpLoadRunnable(SeekHelpActivity SeekHelpActivity, int type) {
        activity = SeekHelpActivity;
        requestType = type;
    }

    @Override
    public void run() {
        ConnectionManager apiHelper = ConnectionManager.getInstance();
        int type;
        // FUNS maps to list type 2; any other tab maps to 1.
        if (activity.listHelper == FriendTabType.FUNS) {
            type = 2;
        } else {
            type = 1;
        }
        int lastId = 0;
        // With requestType 2 and five users loaded, lastId is the id of users.get(4); otherwise it
        // stays 0.
        if (requestType == 2 && activity.users != null && activity.users.size() > 0) {
            lastId = activity.users.get(activity.users.size() - 1).getId();
        }
        int myId = 0;
        // myId stays 0 when there is no current user.
        if (activity.currentUser != null)
            myId = activity.currentUser.getId();
        // response is stored before the message is sent, so the handler reads the new value.
        activity.response = apiHelper.getRelatedUsers(type, myId, lastId);
        Message msg = new Message();
        msg.what = 23;
        msg.arg1 = requestType;
        activity.handler.sendMessage(msg);
    }
}
