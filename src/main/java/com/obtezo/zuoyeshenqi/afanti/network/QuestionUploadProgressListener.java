/*
 * Turns bytes written into a 0–95 value for QuestionImageUploadTask; for example, 500 of 1000
 * bytes gives 47.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

class QuestionUploadProgressListener implements ProgressListener {
    final QuestionImageUploadTask task;

    QuestionUploadProgressListener(QuestionImageUploadTask task) {
        this.task = task;
    }
    @Override
    public void onProgress(long current) {
        int progress = (int) ((float) current / task.totalBytes * 95);
        task.reportUploadProgress(progress);
    }

}
