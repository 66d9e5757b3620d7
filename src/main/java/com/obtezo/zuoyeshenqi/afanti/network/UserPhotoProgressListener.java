/*
 * Scales bytes written to a 0–95 value for UserPhotoUploadTask; for example, 250 of 1000 bytes
 * reports 23.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

class UserPhotoProgressListener implements ProgressListener {
    final UserPhotoUploadTask task;

    UserPhotoProgressListener(UserPhotoUploadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long current) {
        int progress = (int) ((float) current / task.totalBytes * 95);
        task.reportUploadProgress(progress);
    }

}
