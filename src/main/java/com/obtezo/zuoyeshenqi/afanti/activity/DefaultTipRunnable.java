/*
 * Runnable that puts the list activity's top tip back into its DEFAULT status when run and does no
 * other work.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.view.TipStatus;

class DefaultTipRunnable implements Runnable {
  final NewFavoriteListActivity activity;

  DefaultTipRunnable(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.topTip.setTipStatas(TipStatus.DEFAULT);
  }
}
