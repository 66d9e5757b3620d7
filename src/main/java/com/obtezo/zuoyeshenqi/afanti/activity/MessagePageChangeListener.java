package com.obtezo.zuoyeshenqi.afanti.activity;

import android.support.v4.view.cb;

class MessagePageChangeListener extends cb {

    final MessageActivity activity;

    MessagePageChangeListener(MessageActivity MessageActivity) {
        activity = MessageActivity;
    }

    @Override
    public void a(int i) {

        // The index passes unchanged, so pager pages and action bar indices must line up.
        activity.actionBar.b(i);
    }
}
