/*
 * Opens QuestionImageActivity for a post thumbnail in the question square list. The intent carries
 * the tapped image URL together with the post's thumbnail and photo URLs, all read from the
 * adapter's list at the stored position when the tap happens. Analytics are logged before the
 * screen opens, and only for posts that are not filtered targets.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.activity.QuestionImageActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

class ThumbnailClickListener3 implements View.OnClickListener {
    final QuestionSquareListAdapter adapter;
    final int position;
    final String imageUrl;

    ThumbnailClickListener3(QuestionSquareListAdapter questionsquarelistadapter, int i, String s) {
        adapter = questionsquarelistadapter;
        position = i;
        imageUrl = s;
    }

    @Override
    public void onClick(View v) {
        // The event name is the see-thumbnail string with the post id appended directly, so post
        // 42 gives "<string>42".
        if (!((Post) adapter.posts.get(position)).isFilteredTarget())
            StatisticsUtil.onEvent((new StringBuilder()).append(adapter.activity.getResources().getString(R.string.umeng1_see_question_thumb_in_question_sequre)).append(((Post) adapter.posts.get(position)).getPostId()).toString(), adapter.activity);
        Intent intent = new Intent(adapter.activity, QuestionImageActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("QUESTION_THUMBNAIL_URL", ((Post) adapter.posts.get(position)).getThumbnailUrl());
        intent.putExtra("QUESTION_PHOTO_URL", ((Post) adapter.posts.get(position)).getPhotoUrl());
        Logger.d("QuestionSquareAdapter", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~onClick middle~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags already on the
        // intent and returns the intent itself, so it can be passed straight to startActivity.
        adapter.activity.startActivity(intent.setFlags(0x10000000));
        Logger.d("QuestionSquareAdapter", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~onClick end~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
    }
}
