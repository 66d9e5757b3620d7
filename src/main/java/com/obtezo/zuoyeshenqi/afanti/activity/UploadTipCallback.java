/*
 * Mirrors upload progress onto the list activity's top tip: an error shows UPLOAD_FAILED, progress
 * shows UPLOADING with the given number, and success shows UPLOAD_SUCCESS.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.view.TipStatus;

class UploadTipCallback implements UploadProgressCallback {
  final NewFavoriteListActivity activity;

  UploadTipCallback(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onUploadError() {
    // Each callback checks topTip for null first, so a call that arrives before the tip exists is
    // ignored.
    if (activity.topTip != null) {
      Logger.d("TEST", "onError, toptip:" + activity.topTip);
      activity.topTip.setTipStatas(TipStatus.UPLOAD_FAILED);
    }
  }

  @Override
  public void onUploading(int progress) {
    if (activity.topTip != null) {
      Logger.d("TEST", "onUploading, toptip:" + activity.topTip);
      activity.topTip.setTipStatas(TipStatus.UPLOADING);
      // On each progress call the status is set first, then the number.
      activity.topTip.setNumber(progress);
    }
  }

  @Override
  public void onUploadSuccess() {
    if (activity.topTip != null) {
      Logger.d("TEST", "onSuccess toptip:" + activity.topTip);
      activity.topTip.setTipStatas(TipStatus.UPLOAD_SUCCESS);
    }
  }
}
