/*
 * Runnable that returns the list activity's top tip to TipStatus.DEFAULT; it reads topTip only
 * when run, so topTip must be set by then.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.view.TipStatus;

class ResetTipRunnable implements Runnable {
  final NewFavoriteListActivity activity;

  ResetTipRunnable(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.topTip.setTipStatas(TipStatus.DEFAULT);
  }
}
