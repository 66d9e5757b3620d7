/*
 * Opens QuestionImageActivity for the question image shown in the detail header. It picks either a
 * remote photo URL or a locally held image path, depending on whether the screen is read-only or
 * has a question code. The photo URL goes under "QUESTION_PHOTO_URL" and the local path under
 * "imageUrl".
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionImageActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.basicclass.QuestionListManager;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class QuestionImageClickListener implements View.OnClickListener {
    final QuestionDetailAdapter owner;

    QuestionImageClickListener(QuestionDetailAdapter paramQuestionDetailAdapter) {
        owner = paramQuestionDetailAdapter;
    }

    @Override
    public void onClick(View paramView) {
        Intent localIntent = new Intent();
        localIntent.setClass(owner.activity, QuestionImageActivity.class).setFlags(268435456);
        // In read-only mode, or when there is no question code, the remote photo URL is passed.
        // The question is preferred over the post, and if both are null no URL is added.
        if ((owner.readOnly) || (TextUtils.isEmpty(owner.getQuestionCode()))) {
            if (owner.question != null) {
                localIntent.putExtra("QUESTION_PHOTO_URL", owner.question.getPhotoUrl());
            } else if (owner.post != null) {
                localIntent.putExtra("QUESTION_PHOTO_URL", owner.post.getPhotoUrl());
            }
        } else {
            // Otherwise the local path is found in order: the question's image path, then the
            // post's extra image URL, then the image path of a locally matched Question. If none
            // is found, null is still put under "imageUrl".
            String imageUrl = null;
            if (owner.question != null) {
                imageUrl = owner.question.getImagePath();
            } else if (owner.post != null) {
                if (owner.post.getExtraImageUrl() != null) {
                    imageUrl = owner.post.getExtraImageUrl();
                } else {
                    Question question = QuestionListManager.getInstance().findQuestionByPost(owner.post, owner.activity);
                    if (question != null) {
                        imageUrl = question.getImagePath();
                    } else {
                        Logger.w("QuestionDetailListAdapter", "QUESTION IMAGE URL IS NULL");
                    }
                }
            }

            localIntent.putExtra("imageUrl", imageUrl);
        }
        // setFlags replaces any earlier flags, so setting the same value again gives the same
        // flags.
        owner.activity.startActivity(localIntent.setFlags(268435456));
    }
}
