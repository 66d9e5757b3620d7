/*
 * Uploads each record in turn on a worker thread and stores a per-record upload status in the
 * local database, then posts message 192 to the uploader's handler. The status is 2 when the
 * response's first element decodes to status 0, and 1 otherwise, including null or empty
 * responses.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.Context;
import android.util.Log;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.GraspReport;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class UploadThread extends Thread{

    final ExerciseRecordUploader uploader;
    /**
     * Raw list; every element must be a GraspReport, or the cast in the loop fails.
     */
    final ArrayList records;
    UploadThread(ExerciseRecordUploader uploader_, ArrayList records_) {
        uploader = uploader_;
        records = records_;
    }
    @Override
    public void run() {
        for (GraspReport eachRecord : (ArrayList<GraspReport>) records) {
            int upload_status;
            String content = ConnectionManager.getInstance()
                    .uploadExerciseRecords(eachRecord);
            try {
                if (content != null) {
                    JSONArray contentArray = new JSONArray(content);
                    if (contentArray.length() > 0) {
                        if (StatusDecoder.getStatus(contentArray.getString(0)) == 0)
                            upload_status = 2;
                        else
                            upload_status = 1;
                        if (contentArray.length() > 1) {
                            // An exercise_statistic_id in the second element is saved into the
                            // record before the status update; for example, [s,
                            // {"exercise_statistic_id":42}] with s decoding to 0 gives status 2
                            // and id 42.
                            JSONObject responseObj = new JSONObject(contentArray.getString(1));
                            if (responseObj.has("exercise_statistic_id"))
                                eachRecord.setQuestionId(responseObj.getLong("exercise_statistic_id"));
                        }
                    } else {
                        upload_status = 1;
                    }
                } else {
                    upload_status = 1;
                }
                Context context = LeshangxueApplication.getInstance();
                LocalDbHelper  pDBManager = LocalDbHelper
                        .initialize(context, context.getResources().getString(R.string.db_name), UserInfo.getInstance().getUserId());
                pDBManager.updateExerciseUploadStatus(
                        eachRecord, upload_status);
            } catch (Exception e) {
                // A parse or database error skips that record's status update, but the loop goes
                // on to the next record.
                Log.e("ExerciseRecordUploader", "uploading, error: " + e.toString());
            }
        }
        // Sent after all records, whatever their outcome, so the handler can clear the busy
        // marker.
        uploader.handler.sendEmptyMessage(192);
    }
}
