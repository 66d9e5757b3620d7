/*
 * Reacts to a tap on a question in the history list. It either changes the question's stored
 * status and registers it in QuestionCache, or it opens the detail screen for a result. The
 * database helper is opened for the signed-in user's id before the branch, and every branch
 * releases it. Both status-changing branches save through updateQuestionByType with type 2 and
 * then call notifyDataSetChanged, so the row shows the new status.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionDetailActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.basicclass.QuestionItem;
import com.obtezo.zuoyeshenqi.afanti.imagecache.QuestionCache;
import com.obtezo.zuoyeshenqi.afanti.network.QuestionImageUploadTask;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * 状态为-1时重新上传问题，状态为3时重置状态并加入解答中的问题，其余情况打开问题详情
 */
class QuestionItemClickListener implements android.view.View.OnClickListener {
    final QuestionHistoryAdapter adapter;
    final QuestionItem item;
    final int position;

    QuestionItemClickListener(QuestionHistoryAdapter questionhistoryadapter, QuestionItem questionitem, int i) {
        adapter = questionhistoryadapter;
        item = questionitem;
        position = i;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Question question = (Question) item;
        LocalDbHelper localdbhelper = LocalDbHelper.initialize(adapter.activity, adapter.activity.getResources().getString(R.string.db_name), UserInfo.getInstance().userId);
        // The status index is read once, before any change, so the branches below follow the
        // status the question had when tapped.
        int i = ((Question) question).getStatus().index;
        // A read state of 0 clears the row's red dot, whatever the status is.
        if (item.getReadState().getValue() == 0)
            adapter.dismissRedPoint(position);
        if (i == -1) {
            ((Question) question).setStatus(-2);
            // The new -2 status is saved before the upload task is created and started.
            localdbhelper.updateQuestionByType((Question) question, 2);
            localdbhelper.releaseDatabase();
            QuestionImageUploadTask reuploadingquestion = new QuestionImageUploadTask((Question) question);
            reuploadingquestion.execute(new Void[0]);
            // The running task is stored in QuestionCache together with its question, after
            // execute() has already been called.
            QuestionCache.addUploading((Question) question, reuploadingquestion);
            adapter.notifyDataSetChanged();
            localdbhelper.releaseDatabase();
            view.setEnabled(true);
        } else if (i == 3) {
            ((Question) question).setStatus(0);
            localdbhelper.updateQuestionByType((Question) question, 2);
            localdbhelper.releaseDatabase();
            QuestionCache.addAnsweringQuestion((Question) question);
            adapter.notifyDataSetChanged();
            localdbhelper.releaseDatabase();
            view.setEnabled(true);
        } else {
            localdbhelper.releaseDatabase();
            // Statuses -2 and 0 send only the question. Every other status also passes the
            // question's imagePath under "CLIENT_NAME".
            if (i == -2 || i == 0 ) {
                intent.setClass(adapter.activity, QuestionDetailActivity.class);
                intent.putExtra("QUESTION", question);
                // Request code 10 lets the hosting activity pick out this result in
                // onActivityResult.
                adapter.activity.startActivityForResult(intent, 10);
            } else {
                intent.setClass(adapter.activity, QuestionDetailActivity.class);
                intent.putExtra("CLIENT_NAME", ((Question) question).imagePath);
                intent.putExtra("QUESTION", question);
                adapter.activity.startActivityForResult(intent, 10);
            }
        }
    }
}
