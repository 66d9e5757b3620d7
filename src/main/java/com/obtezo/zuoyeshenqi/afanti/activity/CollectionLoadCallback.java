package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.sync2.SynchronizeCallback;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class CollectionLoadCallback implements SynchronizeCallback<Collection> {
  final NewFavoriteListActivity activity;

  CollectionLoadCallback(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSyncError() {
    // Errors are only logged; onSyncComplete, which runs after this, stops the sync spinner.
    Logger.logError("NewFavoriteListActivity: *** ", "onnetwork error.");
  }

  @Override
  public void onSyncComplete() {
    // Only completion stops the sync spinner, then refreshes with both flags true.
    activity.setSyncing(false);
    activity.refresh(true, true);
  }
}
