/*
 * Opens the question detail screen for a question row, passing the question under the "QUESTION"
 * extra and first clearing the row's red point if its status count is 0.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionDetailActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.basicclass.QuestionItem;

class QuestionClickListener implements View.OnClickListener {
    final QuestionHistoryAdapter adapter;
    final QuestionItem item;
    final int position;

    QuestionClickListener(QuestionHistoryAdapter adapter, QuestionItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (item.getStatus().getCount() == 0) {
            adapter.dismissRedPoint(position);
        }
        Intent intent = new Intent(adapter.activity, QuestionDetailActivity.class);
        // The item must be a Question; any other QuestionItem throws ClassCastException here,
        // after the red point may already have been dismissed.
        Question question = (Question) item;
        intent.putExtra("QUESTION", question);
        adapter.activity.startActivityForResult(intent, 10);
    }
}
