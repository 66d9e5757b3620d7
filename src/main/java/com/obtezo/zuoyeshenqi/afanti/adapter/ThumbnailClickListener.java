/*
 * Opens QuestionImageActivity for one answer, passing the thumbnail URL captured at bind time and
 * the full photo URL of the answer at that position.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionImageActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Discussion;

class ThumbnailClickListener implements View.OnClickListener
{
    final QuestionDetailAdapter owner;
    final String thumbnailUrl;
    final int position;

    ThumbnailClickListener(QuestionDetailAdapter paramQuestionDetailAdapter, String paramString, int paramInt)
    {
        owner = paramQuestionDetailAdapter;
        thumbnailUrl = paramString;
        position = paramInt;
    }

    @Override
    public void onClick(View paramView)
    {
        // The answer is read when the click happens, so owner.answers must still hold a Discussion
        // at this position.
        owner.activity.startActivity(new Intent(owner.activity, QuestionImageActivity.class).putExtra("QUESTION_THUMBNAIL_URL", thumbnailUrl).putExtra("QUESTION_PHOTO_URL", ((Discussion)owner.answers.get(position)).getPhotoUrl()).setFlags(268435456));
    }
}
