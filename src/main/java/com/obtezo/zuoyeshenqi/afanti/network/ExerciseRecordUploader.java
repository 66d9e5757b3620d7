/*
 * Uploads locally stored exercise records one batch at a time on a worker thread. uploadNext loads
 * every record from the local database and starts an UploadThread, using a nonzero lastRecordId as
 * the busy marker. Calls made while busy only set uploadPending. When the thread finishes,
 * UploadHandler clears the marker and runs one more batch if one was requested.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.GraspReport;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

public class ExerciseRecordUploader {
    boolean uploadPending = false;
    Handler handler;

    /**
     * The handler binds to the Looper of the thread that first touches UploaderHolder, so that
     * thread needs a Looper, and finish messages are handled there.
     */
    ExerciseRecordUploader()
    {
        createHandler();
    }
    long lastRecordId;

    public static ExerciseRecordUploader getInstance()
    {
        return UploaderHolder.instance;
    }

    private void startUpload(ArrayList records)
    {
        UploadThread uploadThread = new UploadThread(this, records);
        uploadThread.start();
    }

    private void createHandler()
    {
        handler = new UploadHandler(this);
    }

    public void uploadNext()
    {
        if (lastRecordId == 0)
        {
            Context context = LeshangxueApplication.getInstance();
            LocalDbHelper pDBManager = LocalDbHelper
                    .initialize(context, context.getResources().getString(R.string.db_name), UserInfo.getInstance().getUserId());
            ArrayList<GraspReport> allRecords = pDBManager.listExerciseRecords();
            if (allRecords != null && allRecords.size() > 0)
            {
                lastRecordId = allRecords.get(0).getSubjectId();
                startUpload(allRecords);
            }
        }
        else{
            Log.d("ExerciseRecordUploader", "Some new Records wating to upload, they will be uploaded later");
            uploadPending = true;
        }
    }

}
