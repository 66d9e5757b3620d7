/*
 * Runs on the dialog's handler after one collection list has been processed. It advances the bar
 * by one step and decrements the outstanding count, and at zero it sends message 1 so the dialog
 * finishes.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;
import android.util.Log;

/**
 * @Description: 图片下载的callback
 */
class ImageUploadCallback implements Runnable {

    final ImageUploadTask task;

    ImageUploadCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.dialog.progress += task.dialog.progressStep;
        task.dialog.progressBar.setProgress(task.dialog.progress);
        task.dialog.downloadCount--;

        Log.i("IntoReviewActivity: *** ", "download count special " + task.dialog.downloadCount);
        // Only the callback that brings the count to exactly zero sends message 1, so it is sent
        // once.
        if (task.dialog.downloadCount == 0) {
            Message msg = new Message();
            msg.what = 1;
            task.dialog.handler.sendMessage(msg);
        }
    }
}
