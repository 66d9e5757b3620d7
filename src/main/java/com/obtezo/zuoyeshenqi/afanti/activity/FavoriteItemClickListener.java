/*
 * Routes a tap on a row of the favorites list. A tap on a header row can retry pending uploads,
 * and a tap on a data row opens a detail screen chosen by the collection's item type.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.view.TipStatus;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
  final NewFavoriteListActivity activity;

  FavoriteItemClickListener(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // Header rows come before the collections in the ListView, so their positions are below
    // getHeaderViewsCount and never index collections.
    if (i < activity.listView.getHeaderViewsCount()) {
      // Only a tap at position 1 while the top tip shows UPLOAD_FAILED calls uploadPending; any
      // other header tap does nothing.
      if (i == 1 && activity.topTip.getNowStatus() == TipStatus.UPLOAD_FAILED) {
        activity.uploadPending();
      }
      return;
    }

    if (activity.collections.size() == 0) {
      return;
    }
    // Subtracting the header count maps a list position to a collection index; for example, with 2
    // headers, position 2 is collections index 0.
    Collection reviewCollection = (Collection) activity.collections.get(i - activity.listView.getHeaderViewsCount());
    // Type 0 opens ShowNewFavoriteActivity for a result under request code 26624. Types 1 and 2
    // both open QuestionDetailActivity marked as coming from favorites, adding the question and
    // the post only when they are non-null. Other types are ignored.
    switch (reviewCollection.getItemType()) {
      case 0: {
        Intent intent = new Intent(activity.context, ShowNewFavoriteActivity.class).putExtra("COLLECTION", reviewCollection);
        activity.startActivityForResult(intent, 26624);
        break;
      }
      case 1: {
        Intent intent = new Intent(activity.context, QuestionDetailActivity.class);
        intent.putExtra("IS_FROM_FAVORITE", true);
        if (reviewCollection.getQuestion() != null) {
          intent.putExtra("QUESTION", reviewCollection.getQuestion());
        }
        if (reviewCollection.getPost() != null) {
          intent.putExtra("POST", reviewCollection.getPost());
        }
        activity.startActivity(intent);
        break;
      }
      case 2: {
        Intent intent = new Intent(activity.context, QuestionDetailActivity.class);
        intent.putExtra("IS_FROM_FAVORITE", true);
        if (reviewCollection.getQuestion() != null) {
          intent.putExtra("QUESTION", reviewCollection.getQuestion());
        }
        if (reviewCollection.getPost() != null) {
          intent.putExtra("POST", reviewCollection.getPost());
        }
        activity.startActivity(intent);
        break;
      }
      default:
        break;
    }
  }
}
