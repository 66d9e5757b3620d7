/*
 * Starts the review screen only when the favorites list has entries; a null or empty collections
 * list shows a short toast instead, and nothing opens.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;

class ReviewClickListener implements View.OnClickListener {
  final NewFavoriteListActivity activity;

  ReviewClickListener(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // The null check comes first, so size is never called on null.
    if (activity.collections == null || activity.collections.size() == 0) {
      ToastUtils.showShortToast("错题本空空哒，要先添加错题哦");
      return;
    }
    Intent intent = new Intent(activity.context, IntoReviewActivity.class);
    activity.startActivity(intent);
  }
}
