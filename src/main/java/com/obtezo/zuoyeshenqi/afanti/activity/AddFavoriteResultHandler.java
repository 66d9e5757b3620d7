/*
 * Reacts to the outcome of submitting a new favorite from AddNewFavoriteActivity. onRefresh shows
 * a failure toast. onCollectionChanged shows a success toast, logs an analytics event and passes
 * the new Collection on under the extra key COLLECTION.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afantix.R;

class AddFavoriteResultHandler implements CollectionListener {
  final AddNewFavoriteActivity activity;

  AddFavoriteResultHandler(AddNewFavoriteActivity activity) {
    this.activity = activity;
  }

  /**
   * Used as the failure signal: only the toast appears, and the activity is not finished.
   */
  @Override
  public void onRefresh() {
    Toast.makeText(activity.context, "提交失败", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onCollectionChanged(Collection newCollection) {
    Toast.makeText(activity.context, "提交成功", Toast.LENGTH_SHORT).show();
    StatisticsUtil.onEvent(R.string.umeng1_add_note_submit_success, activity.context);

    // When fromShow is set, the new collection goes back to the caller as RESULT_OK; otherwise
    // ShowNewFavoriteActivity is started with it, and both paths finish this activity.
    if (activity.fromShow) {
      Intent intent = new Intent();
      intent.putExtra("COLLECTION", newCollection);
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
    } else {
      Intent intent = new Intent(activity.context, ShowNewFavoriteActivity.class);
      intent.putExtra("COLLECTION", newCollection);
      activity.startActivity(intent);
      activity.finish();
    }
  }
}
