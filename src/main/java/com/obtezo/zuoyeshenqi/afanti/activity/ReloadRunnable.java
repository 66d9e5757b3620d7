package com.obtezo.zuoyeshenqi.afanti.activity;

class ReloadRunnable implements Runnable {
  final NewFavoriteListActivity activity;

  ReloadRunnable(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Only delegates to fetchRadarData, on whichever thread runs this.
    activity.fetchRadarData();
  }
}
