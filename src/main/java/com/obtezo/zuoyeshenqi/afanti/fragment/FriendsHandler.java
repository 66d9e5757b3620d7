/*
 * Handles the reply message from FriendsRequestTask: runs loadFriends with arg1 as the request
 * type, then clears loading so new pulls are accepted; other codes are ignored.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.os.Handler;
import android.os.Message;

class FriendsHandler extends Handler {
    final FriendsFragment fragment;

    FriendsHandler(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 716:
            fragment.loadFriends(msg.arg1);
            fragment.loading = false;
            break;
        }
    }
}
