/*
 * Retries the upload of a question whose status index is -1. It marks the question -2 in memory
 * and in the local database, then starts a QuestionImageUploadTask. The task is registered in
 * QuestionCache and the list is redrawn.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.network.QuestionImageUploadTask;
import com.obtezo.zuoyeshenqi.afanti.imagecache.QuestionCache;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

class RetryClickListener
        implements View.OnClickListener
{
    final QuestionDetailAdapter owner;

    RetryClickListener(QuestionDetailAdapter paramQuestionDetailAdapter)
    {
        owner = paramQuestionDetailAdapter;
    }

    @Override
    public void onClick(View paramView) {
        Logger.d("QuestionDetailListAdapter", "Btn retry clicked");
        // Only a question at status index -1 is retried. Since the status becomes -2 before the
        // task starts, a second tap does nothing.
        if ((owner.question != null) && (owner.question
                .getStatus().index == -1)) {
            owner.question.setStatus(-2);
            LocalDbHelper localDbHelper = LocalDbHelper.initialize(owner.activity, owner.activity
                            .getResources().getString(R.string.db_name),
                    UserInfo.getInstance().userId);
            // The new status is saved with update type 2, the same type the handler uses to record
            // a failed submission.
            localDbHelper.updateQuestionByType(owner.question, 2);
            localDbHelper.releaseDatabase();
            QuestionImageUploadTask localQuestionImageUploadTask = new
                    QuestionImageUploadTask(owner.question);
            localQuestionImageUploadTask.execute(new Void[0]);
            // The running task is registered with the question in QuestionCache after it has
            // started.
            QuestionCache.addUploading(owner.question, localQuestionImageUploadTask);
            owner.notifyDataSetChanged();
        }
    }
}
