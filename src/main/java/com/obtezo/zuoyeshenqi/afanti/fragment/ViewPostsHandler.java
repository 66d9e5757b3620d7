/*
 * Takes message 716 from PostsLoadTask and runs loadPosts for the request type in arg1; loading is
 * cleared only after the list is updated, so refresh gestures stay blocked until then.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.os.Handler;
import android.os.Message;

class ViewPostsHandler extends Handler {
    final ViewPostsOfACertainUserFragment owner;

    ViewPostsHandler(ViewPostsOfACertainUserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 716:
                owner.loadPosts(msg.arg1);
                owner.loading = false;
                break;
        }
    }
}
