/*
 * Callback contract for reporting upload failure, a progress number and success to a listener.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

public interface UploadProgressCallback {
  void onUploadError();

  void onUploading(int number);

  void onUploadSuccess();
}
