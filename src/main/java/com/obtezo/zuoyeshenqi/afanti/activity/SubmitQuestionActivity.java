/*
 * Sets up a QuestionSubmitHelper around the screen's root view and filter view, then gives it the
 * photo path from the intent to show and upload. Results from screens that the helper opens arrive
 * here and are passed on to it.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.QuestionSubmitHelper;
import com.obtezo.zuoyeshenqi.afanti.view.AwesomeFilterView;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * Posts a cropped photo ("PATH") to the square without a recognised question: QuestionSubmitHelper
 * in view mode with no question submits it directly.
 */
public class SubmitQuestionActivity extends BaseActivity {
    private QuestionSubmitHelper submitHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_question);
        setTitleWithBackButton("开小差");
        submitHelper = new QuestionSubmitHelper(null, (View) findViewById(R.id.llSubmitQuestionRoot), this);
        submitHelper.setUserType(2);
        submitHelper.setFilterView((AwesomeFilterView) findViewById(R.id.afvSubmitQuestionFilter));
        // SubmitQuestionPostCallback receives the helper's outcome for this screen.
        submitHelper.setCallback(new SubmitQuestionPostCallback(this));
        // Called last, so the user type, filter view and callback are already set when the upload
        // begins.
        submitHelper.setImageAndUpload(getIntent().getStringExtra("PATH"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its request code.
        submitHelper.onActivityResult(requestCode, resultCode, data);
    }
}
