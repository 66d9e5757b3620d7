/*
 * Opens the full image screen for an answer's picture, sending the captured thumbnail URL and the
 * first image URL of the answer at the captured position.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.activity.QuestionImageActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Discussion;

class ThumbnailClickListener2 implements View.OnClickListener {
    final QuestionDiscusBoardAdapter adapter;
    final String thumbUrl;
    final int position;

    ThumbnailClickListener2(QuestionDiscusBoardAdapter adapter, String thumbUrl, int position) {
        this.adapter = adapter;
        this.thumbUrl = thumbUrl;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The answer is fetched from adapter.answers at click time and cast to Discussion, so the
        // position must still be valid in that list when the user clicks.
        adapter.activity.startActivity(new Intent(adapter.activity, QuestionImageActivity.class)
                .putExtra("QUESTION_THUMBNAIL_URL", thumbUrl)
                .putExtra("QUESTION_PHOTO_URL", ((Discussion) adapter.answers.get(position)).getFirstImageUrl()));
    }
}
