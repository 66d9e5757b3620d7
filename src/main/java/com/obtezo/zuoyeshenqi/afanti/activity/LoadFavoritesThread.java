package com.obtezo.zuoyeshenqi.afanti.activity;

class LoadFavoritesThread extends Thread {
  final NewFavoriteListActivity activity;

  LoadFavoritesThread(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // updateTopTip runs on this new thread, not on the thread that starts it.
    activity.updateTopTip();
  }
}
