/*
 * Click handler with the same steps as ClickRetryListener: it accepts the answer at the captured
 * position, and ignores clicks when the adapter has no post or its status is already checked (1).
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.view.View;

class ItemRetryClickListener implements View.OnClickListener {
    final QuestionDiscusBoardAdapter adapter;
    final int position;

    ItemRetryClickListener(QuestionDiscusBoardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.post == null || adapter.post.getPostStatus().isChecked() == 1) return;
        adapter.acceptAnswer(position);
    }
}
