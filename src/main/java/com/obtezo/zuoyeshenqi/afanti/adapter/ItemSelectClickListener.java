/*
 * Click handler that stores the captured row position in the adapter's replyIndex and then calls
 * focusReplyInput, the same steps as ClickSelectListener.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.view.View;

/**
 * 子项选择点击监听器
 */
class ItemSelectClickListener implements View.OnClickListener {
    final QuestionDiscusBoardAdapter adapter;
    final int position;

    ItemSelectClickListener(QuestionDiscusBoardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.replyIndex = position;
        adapter.focusReplyInput();
    }
}
