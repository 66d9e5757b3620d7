/*
 * Reads the feedback box on the main thread, then sends it from an anonymous thread without
 * waiting for the answer.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;

/**
 * Sends the feedback text on a background thread and closes the screen. An empty feedback is
 * refused.
 */
class SubmitClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    SubmitClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Declared final so the anonymous thread can capture it.
        final String feedback = activity.feedbackInput.getText().toString();
        // Only the exact empty string is refused; text made only of spaces passes.
        if (feedback.equals("")) {
            Toast.makeText(activity, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // The reply is not read, and the thanks and finish below run before the request
                // completes.
                ConnectionManager.getInstance().postFeedback(feedback, null);
            }
        }.start();
        Toast.makeText(activity, "感谢您的反馈", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
