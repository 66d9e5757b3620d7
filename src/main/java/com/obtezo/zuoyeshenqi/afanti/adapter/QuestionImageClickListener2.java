/*
 * Opens the full image screen for the adapter's post. The "imageUrl" extra prefers the post's
 * extra image URL and falls back to the image path of the question linked to the post; it is left
 * out when no linked question is found. The thumbnail and photo URLs are always added.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionImageActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.basicclass.QuestionListManager;

class QuestionImageClickListener2 implements View.OnClickListener {
    final QuestionDiscusBoardAdapter adapter;

    QuestionImageClickListener2(QuestionDiscusBoardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // adapter.post is read at click time and must be non-null here, because it is dereferenced
        // without a check.
        Intent intent = new Intent(adapter.activity, QuestionImageActivity.class);
        if (adapter.post.getExtraImageUrl() != null) {
            intent.putExtra("imageUrl", adapter.post.getExtraImageUrl());
        } else {
            Question question = QuestionListManager.getInstance().findQuestionByPost(adapter.post, adapter.activity);
            if (question != null) {
                intent.putExtra("imageUrl", question.getImagePath());
            }
        }
        intent.putExtra("QUESTION_THUMBNAIL_URL", adapter.post.getThumbnailUrl());
        intent.putExtra("QUESTION_PHOTO_URL", adapter.post.getPhotoUrl());
        adapter.activity.startActivity(intent);
    }
}
