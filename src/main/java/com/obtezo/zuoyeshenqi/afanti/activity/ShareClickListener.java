/*
 * Share click handler that passes a fixed share message, leading spaces included, to the
 * activity's shareToFriend.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class ShareClickListener implements android.view.View.OnClickListener {

    final QuestionDetailActivity activity;

    ShareClickListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareToFriend("   分享这道题，和小伙伴一块学习~");
    }
}
