/*
 * Runnable that sets the top tip to UPLOADING and shows the sum of counts[1], counts[3] and
 * counts[0]; values 1, 2 and 4 show 7.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.view.TipStatus;

class UploadingTipRunnable implements Runnable {
  final NewFavoriteListActivity activity;
  final int[] counts;

  UploadingTipRunnable(NewFavoriteListActivity activity, int[] counts) {
    this.activity = activity;
    this.counts = counts;
  }

  @Override
  public void run() {
    activity.topTip.setTipStatas(TipStatus.UPLOADING);
    activity.topTip.setNumber(counts[1] + counts[3] + counts[0]);
  }
}
