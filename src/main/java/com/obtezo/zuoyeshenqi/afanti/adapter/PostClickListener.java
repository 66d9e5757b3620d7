/*
 * Opens the question detail screen for a post row in the history list, passing the post under the
 * "POST" extra and first clearing the row's red point when needed.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionDetailActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.QuestionItem;

class PostClickListener implements View.OnClickListener {
    final QuestionHistoryAdapter adapter;
    final QuestionItem item;
    final int position;
    final Post post;

    PostClickListener(QuestionHistoryAdapter adapter, QuestionItem item, int position, Post post) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        // A count of 0 is what makes setRedPointVisibility show the red point, so only those rows
        // are dismissed.
        if (item.getStatus().getCount() == 0) {
            adapter.dismissRedPoint(position);
        }
        // Request code 10 is the same code QuestionClickListener uses for question rows.
        adapter.activity.startActivityForResult(new Intent(adapter.activity, QuestionDetailActivity.class)
                .putExtra("POST", post), 10);
    }
}
