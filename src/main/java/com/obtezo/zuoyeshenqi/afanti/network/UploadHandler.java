/*
 * Handles the upload-finished message on the uploader's Looper thread, clearing the busy marker
 * and running a requested follow-up batch.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.os.Handler;
import android.os.Message;

class UploadHandler extends Handler {
    final ExerciseRecordUploader uploader;
    UploadHandler(ExerciseRecordUploader uploader_){
        uploader = uploader_;
    }
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 192)   // upload finished
        {
            // Reset first, since uploadNext starts a batch only when the marker is 0.
            uploader.lastRecordId = 0;
            if (uploader.uploadPending)
            {
                uploader.uploadNext();
                uploader.uploadPending = false;
            }
        }
    }
}
