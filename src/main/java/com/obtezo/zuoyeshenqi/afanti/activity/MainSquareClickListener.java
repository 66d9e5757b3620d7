/*
 * Opens the question square with TARGET_TYPE 101 and CLEAR_TOP, so an existing question square in
 * the task is reused rather than stacked.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

class MainSquareClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainSquareClickListener(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, QuestionSquareActivity.class).putExtra("TARGET_TYPE", 101).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
