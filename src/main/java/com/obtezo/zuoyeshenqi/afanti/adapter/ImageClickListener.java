/*
 * Opens QuestionImageActivity for one image when it is tapped. It first logs an analytics event
 * whose name is the string stored as localPath.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.activity.QuestionImageActivity;

class ImageClickListener implements View.OnClickListener {
    final String localPath;
    final String imageUrl;
    final QuestionHistoryAdapter adapter;

    ImageClickListener(QuestionHistoryAdapter questionhistoryadapter, String s, String s1) {
        adapter = questionhistoryadapter;
        localPath = s;
        imageUrl = s1;
    }

    @Override
    public void onClick(View v) {
        StatisticsUtil.onEvent(localPath, adapter.activity);
        Intent intent = new Intent(adapter.activity, QuestionImageActivity.class);
        // QuestionImageActivity receives the address under the "imageUrl" key, as other listeners
        // here also send it.
        intent.putExtra("imageUrl", imageUrl);
        adapter.activity.startActivity(intent);
    }
}
