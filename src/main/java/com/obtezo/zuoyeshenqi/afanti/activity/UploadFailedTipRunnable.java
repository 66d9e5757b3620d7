/*
 * Sets UPLOAD_FAILED on the top tip with a message counting counts[0] plus counts[3], so counts
 * needs at least four elements.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.view.TipStatus;

class UploadFailedTipRunnable implements Runnable {
  final NewFavoriteListActivity activity;
  final int[] counts;

  UploadFailedTipRunnable(NewFavoriteListActivity activity, int[] counts) {
    this.activity = activity;
    this.counts = counts;
  }

  @Override
  public void run() {
    activity.topTip.setTipStatas(TipStatus.UPLOAD_FAILED);
    activity.topTip.setStatusHits("有" + (counts[3] + counts[0]) + "道错题没有上传, 点击重新上传");
  }
}
