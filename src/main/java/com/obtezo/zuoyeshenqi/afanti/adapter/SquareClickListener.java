/*
 * Opens QuestionSquareActivity when tapped and passes TARGET_TYPE 102. The adapter is used only to
 * reach its activity.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionSquareActivity;

class SquareClickListener implements View.OnClickListener {
    final QuestionSquareListAdapter adapter;

    SquareClickListener(QuestionSquareListAdapter questionsquarelistadapter) {
        adapter = questionsquarelistadapter;
    }

    @Override
    public void onClick(View view) {
        Intent intent = (new Intent(adapter.activity, QuestionSquareActivity.class)).putExtra("TARGET_TYPE", 102);
        adapter.activity.startActivity(intent);
    }
}
