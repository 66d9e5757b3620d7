/*
 * Shows a feedback text box whose submit button is enabled only while the box holds text. onCreate
 * binds both views, gives the click listener and the text watcher a reference to this activity,
 * then calls updateSubmitState once so the button starts disabled on an empty box.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.obtezo.zuoyeshenqi.afantix.R;

public class FeedbackActivity extends BaseActivity {
    EditText feedbackInput;

    private Button submitButton;
    /**
     * The text is not trimmed, so a single space counts as text and enables the button.
     */
    final void updateSubmitState() {
        if (feedbackInput.getText() != null && !feedbackInput.getText().toString().equals("")) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitleText("意见反馈");
        {  // initialization of feedback input
            feedbackInput = (EditText) findViewById(R.id.etFeedbackFeedback);
            submitButton = (Button) findViewById(R.id.btFeedbackSubmit);
            submitButton.setOnClickListener(new SubmitClickListener(this));
            feedbackInput.addTextChangedListener(new FeedbackTextWatcher(this));
            updateSubmitState();
        }
    }  //onCreate
}
