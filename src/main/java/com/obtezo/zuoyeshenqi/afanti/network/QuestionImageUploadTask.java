/*
 * Uploads a question image as a multipart POST on the shared HTTP client and records the outcome
 * on the question, the local database and the sync layer. The constructor gathers the install id,
 * session key, version and an image name, with fallbacks when the key or name is missing. While
 * the body is sent, QuestionUploadProgressListener reports through reportUploadProgress a value
 * scaled to 0–95, and onProgressUpdate stores it and moves an optional, weakly held ProgressBar.
 * onPostExecute reads the JSON reply: on status 0 it stores the search id and shared URL, moves
 * the question from the uploading cache to the answering cache and writes it to the database;
 * otherwise it marks the question as failed.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.imagecache.QuestionCache;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afanti.utils.DataSync;
import com.obtezo.zuoyeshenqi.afanti.utils.FileNameUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传题目图片
 */
public class QuestionImageUploadTask extends AsyncTask<Void, Integer, String> {

    /**
     * Content length of the request body, set in doInBackground before the request runs; the
     * progress listener divides by it.
     */
    long totalBytes;

    private Question question;
    /**
     * Held weakly so the task does not keep a discarded view alive.
     */
    private WeakReference<ProgressBar> progressBarRef;
    private String pushId;
    private String version;
    private String description;
    private String imagePath;
    private String imageName;
    private String installId;

    /**
     * Last published progress value, readable through getProgress.
     */
    private int progress;

    public QuestionImageUploadTask(Question question) {
        this.question = question;
        this.installId = UserInfo.getInstance().installId;
        this.pushId = UserInfo.getInstance().getSessionKey();
        this.imagePath = this.question.getImagePath();
        this.imageName = FileNameUtils.getCroppedName(imagePath);
        // Falls back to the current time in milliseconds when no cropped name can be derived.
        if (this.imageName == null) {
            imageName = System.currentTimeMillis() + "";
        }
        this.description = "description";
        // A null session key becomes a fixed placeholder so the push-id part always has text.
        if (this.pushId == null) {
            this.pushId = "unkown";
        }
        this.version = LeshangxueApplication.getInstance().getResources().getString(R.string.version);
    }

    private void onUploadFailed(Question question) {
        // Status -1 marks the failed upload; the question is written under type 2, the database
        // released and the question synced.
        if (question != null) {
            question.setStatus(-1);
            LocalDbHelper dbHelper = LocalDbHelper.initialize(LeshangxueApplication.getInstance(),
                    "video_storage", UserInfo.getInstance().userId);
            dbHelper.updateQuestionByType(question, 2);
            dbHelper.releaseDatabase();
            DataSync.syncQuestion(question, LeshangxueApplication.getInstance());
            Logger.d("UploadPictureTask", "upload failed...");
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 供上传进度监听器发布进度
     */
    void reportUploadProgress(int progress) {
        // publishProgress delivers the value to onProgressUpdate on the UI thread.
        publishProgress(progress);
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        ConnectionManager apiClient = ConnectionManager.getInstance();
        try {
            Logger.d("UploadPictureTask", "starting uploading file: "
                    + imageName + "file path is : " + imagePath + " installId: " + installId +
                    " verion: " + version + " tPID: " + pushId + " desc: " + description);
            HttpPost httpPost = new HttpPost(ApiConfig.SERVER_URL + "/image_search/submit_question_image/");
            ProgressMultipartEntity mpEntity = new ProgressMultipartEntity(new QuestionUploadProgressListener(this));

            File file = new File(imagePath);
            Charset chars = Charset.forName("UTF-8");
            FileBody cbFile = new FileBody(file);
            mpEntity.addPart("pic", cbFile);

            mpEntity.addPart("install_id", new StringBody(installId, chars));
            mpEntity.addPart("version", new StringBody(version, chars));
            mpEntity.addPart("third_part_push_id", new StringBody(pushId, chars));
            mpEntity.addPart("image_name", new StringBody(imageName, chars));
            mpEntity.addPart("image_description", new StringBody(description, chars));
            mpEntity.addPart("platform", new StringBody("a", chars));

            // Set after every part is added and before execute, because the listener computes
            // progress against it.
            totalBytes = mpEntity.getContentLength();

            DefaultHttpClient client = apiClient.getClient();
            Logger.d("UploadPictureTask", "cookies: " + client.getCookieStore().getCookies().size());
            Logger.d("UploadPictureTask", "filePath: " + imagePath);
            Logger.d("UploadPictureTask", "installId: " + installId);
            Logger.d("UploadPictureTask", "version: " + version);
            Logger.d("UploadPictureTask", "description: " + description);
            Logger.d("UploadPictureTask", "image name: " + imageName);
            Logger.d("UploadPictureTask", "third part push id: " + pushId);

            httpPost.setEntity(mpEntity);
            HttpResponse response = client.execute(httpPost);
            int status = response.getStatusLine().getStatusCode();
            // A non-200 reply or any exception leaves result null, which onPostExecute treats as a
            // failure.
            if (status != 200) {
                Logger.d("UploadPictureTask", "" + response.getStatusLine().getStatusCode());
            } else {
                String responseBody = EntityUtils.toString(response.getEntity());
                Logger.d("UploadPictureTask", "" + responseBody);
                result = responseBody;
            }
        } catch (Exception e) {
            Logger.e("UploadPictureTask", "uploading Question: " + imagePath + e.toString());
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        Logger.d("UploadPictureTask", "onProgressUpdate, current progress is " + progress[0]);
        this.progress = progress[0];
        // Moves the bar only if one was set and has not been collected.
        if (progressBarRef != null && progressBarRef.get() != null) {
            progressBarRef.get().setProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            Logger.e("UploadPictureTask", "Upload failed");
        } else {
            Logger.d("UploadPictureTask", "upload result: " + result);
        }
        // Every path removes the question from the uploading cache; only status 0 adds it to the
        // answering cache.
        if (result == null) {
            QuestionCache.removeUploading(question);
            onUploadFailed(question);
        } else {
            // Reads "status" from element 0 of the reply array and "image_search_id" from element
            // 1.
            int status = StatusDecoder.getStatusAt(result, 0, "status");
            if (status == 0) {
                question.setStatus(0);
                int imageSearchId = StatusDecoder.getStatusAt(result, 1, "image_search_id");
                String shared_url = "";
                // A missing shared_url is logged and leaves the URL empty; the question is still
                // saved as answered.
                try {
                    JSONArray jObj = new JSONArray(result);
                    JSONObject quesitonObj = new JSONObject(jObj.getString(1));
                    shared_url = quesitonObj.getString("shared_url");

                } catch (Exception e) {
                    Logger.e("UploadPictureTask", "error: " + e);
                }

                Logger.d("UploadPictureTask", "updating question id is " + imageSearchId
                        + " client name is: " + question.imagePath + " shared_url is: " + shared_url);
                // The search id is stored as the question's position.
                question.setPosition(imageSearchId);
                question.setAnswerText(shared_url);
                QuestionCache.removeUploading(question);
                QuestionCache.addAnsweringQuestion(question);
                LocalDbHelper dbHelper = LocalDbHelper.initialize(LeshangxueApplication.getInstance(),
                        "video_storage", UserInfo.getInstance().userId);
                // Written under both types 1 and 2 before the database is released.
                dbHelper.updateQuestionByType(question, 1);
                dbHelper.updateQuestionByType(question, 2);
                dbHelper.releaseDatabase();
                // 同步上传完待回答的问题
                DataSync.syncQuestion(question, LeshangxueApplication.getInstance());

            } else {
                // 同步上传失败的问题
                QuestionCache.removeUploading(question);
                onUploadFailed(question);
            }
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        // Only a weak reference is kept, so the caller must hold the bar itself for progress to
        // keep showing.
        this.progressBarRef = new WeakReference<ProgressBar>(progressBar);
    }
}
