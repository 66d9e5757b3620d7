/*
 * Runnable that switches the top tip to UPLOAD_FAILED and writes how many favorites were not
 * uploaded.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.view.TipStatus;

class UploadFailedHintRunnable implements Runnable {
  final NewFavoriteListActivity activity;
  final int[] counts;

  UploadFailedHintRunnable(NewFavoriteListActivity activity, int[] counts) {
    this.activity = activity;
    this.counts = counts;
  }

  @Override
  public void run() {
    activity.topTip.setTipStatas(TipStatus.UPLOAD_FAILED);
    // The count adds counts[3] and counts[0]; values 2 and 1 give 有3道错题没有上传.
    activity.topTip.setStatusHits("有" + (counts[3] + counts[0]) + "道错题没有上传, 点击重新上传");
  }
}
