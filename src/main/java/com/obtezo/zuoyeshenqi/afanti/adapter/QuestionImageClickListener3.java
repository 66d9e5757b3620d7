/*
 * Opens QuestionImageActivity for a question image after logging an analytics event whose name is
 * the string stored as localPath. imageUrl is used when it is present, with photoUrl as the
 * fallback.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.activity.QuestionImageActivity;

class QuestionImageClickListener3
        implements View.OnClickListener {
    final String photoUrl;
    final String localPath;
    final String imageUrl;
    final QuestionHistoryAdapter adapter;

    QuestionImageClickListener3(QuestionHistoryAdapter questionhistoryadapter, String s, String s1, String s2) {
        adapter = questionhistoryadapter;
        localPath = s;
        imageUrl = s1;
        photoUrl = s2;
    }

    @Override
    public void onClick(View v) {
        StatisticsUtil.onEvent(localPath, adapter.activity);
        Intent intent;
        // The two addresses travel under different keys: imageUrl as "imageUrl" and photoUrl as
        // "QUESTION_PHOTO_URL".
        if (imageUrl != null) {
            intent = (new Intent(adapter.activity, QuestionImageActivity.class)).putExtra("imageUrl", imageUrl);
        } else if (photoUrl != null) {
            intent = (new Intent(adapter.activity, QuestionImageActivity.class)).putExtra("QUESTION_PHOTO_URL", photoUrl);
        } else {
            // When both addresses are null, the event has already been logged, but no screen
            // opens.
            return;
        }
        adapter.activity.startActivity(intent);
    }
}
