/*
 * Uploads a new profile photo, whose path is the first execute argument, as a multipart POST on
 * the shared HTTP client. UserPhotoProgressListener reports bytes written through
 * reportUploadProgress, and onProgressUpdate moves a ProgressBar when one is set. onPostExecute
 * closes the optional dialog. On a status-0 JSON reply it stores the returned photo URL in
 * UserInfo and shared preferences, caches the decoded local file under that URL and shows it in
 * the photo view; on any other status or on no reply it shows a failure toast.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.view.VView;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更新用户头像方法实现细节
 */
public class UserPhotoUploadTask extends AsyncTask<String, Integer, String> {

    /**
     * Length of the request body, which the progress listener divides by; it is set before the
     * request runs.
     */
    long totalBytes;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;

    /**
     * Multipart field name that carries the photo file.
     */
    private String photoFieldName = "user_photo";
    private String imagePath;

    private ImageView photoView;

    /**
     * 供上传进度监听器发布进度
     */
    void reportUploadProgress(int progress) {
        publishProgress(progress);
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        ConnectionManager apiClient = ConnectionManager.getInstance();
        // Kept in a field so onPostExecute can save, decode and cache the same file.
        imagePath = params[0];
        try {
            Logger.d("ChangeUserPhotoTask", "starting uploading file: " + photoFieldName
                    + "file path is : " + imagePath + " url : " + ApiConfig.SERVER_URL + "/change_user_photo/");
            HttpPost httpPost = new HttpPost(ApiConfig.SERVER_URL + "/change_user_photo/");
            ProgressMultipartEntity mpEntity = new ProgressMultipartEntity(
                    new UserPhotoProgressListener(this));


            File file = new File(imagePath);
            // Existence is checked only for logging; the file part is added either way.
            if (file.exists()) {
                Logger.d("ChangeUserPhotoTask", "file size is " + file.length());
            }
            FileBody cbFile = new FileBody(file);
            mpEntity.addPart(photoFieldName, cbFile);
            // Read after the only part is added and before execute, so the listener's denominator
            // covers the whole body.
            totalBytes = mpEntity.getContentLength();

            DefaultHttpClient client = apiClient.getClient();
            Logger.d("ChangeUserPhotoTask", "cookies: " + client.getCookieStore().getCookies().size());
            Logger.d("ChangeUserPhotoTask", "filePath: " + imagePath);
            Logger.d("ChangeUserPhotoTask", "url: " + params[0]);
            Logger.d("ChangeUserPhotoTask", "image name: " + photoFieldName);

            httpPost.setEntity(mpEntity);
            HttpResponse response = client.execute(httpPost);
            int status = response.getStatusLine().getStatusCode();
            // A non-200 reply or any exception leaves result null, which onPostExecute reports
            // with a failure toast.
            if (status != 200) {
                Logger.d("ChangeUserPhotoTask", "" + response.getStatusLine().getStatusCode());
            } else {
                String responseBody = EntityUtils.toString(response.getEntity());
                Logger.d("ChangeUserPhotoTask", "" + responseBody);
                result = responseBody;

            }
        } catch (Exception e) {
            Logger.e("ChangeUserPhotoTask", "uploading file: " + imagePath + " to "
                    + params[0] + e.toString());

        }
        return result;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public void setPhotoView(ImageView ibIcon) {
        this.photoView = ibIcon;
    }

    /**
     * Targets the icon view of the given VView.
     */
    public void setPhotoViewFromView(VView view) {
        this.photoView = view.getIbIcon();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPostExecute(String result) {
        // The dialog is closed whatever the outcome.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (result == null) {
            Toast.makeText(LeshangxueApplication.getInstance(), "修改失败", Toast.LENGTH_LONG).show();
            Logger.e("ChangeUserPhotoTask", "Upload failed");
        } else {
            Logger.d("ChangeUserPhotoTask", "upload result: " + result);
            try {
                int status = StatusDecoder.getResponseStatus(result);
                if (status == 0) {
                    JSONArray jObj = new JSONArray(result);
                    JSONObject userObj = new JSONObject(jObj.getString(1));

                    String url = userObj.getString("user_photo_url");
                    UserInfo.getInstance().avatarUrl = url;

                    // commit writes synchronously, so the new URL and local path are stored before
                    // the bitmap is decoded.
                    LeshangxueApplication.getInstance().getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE)
                            .edit()
                            .putString("ICON_URL", url)
                            .putString("ICON_IMAGE_PATH", imagePath)
                            .commit();

                    // The local file is decoded and cached under the server URL, so the new avatar
                    // is available under that key without a download.
                    if (imagePath != null && new File(imagePath).exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        ImageCache.getInstance().putBitmap(url, bitmap);
                        // Needs a photo view set through one of the setters; a null view throws,
                        // and the catch below only logs it.
                        photoView.setImageBitmap(bitmap);
                    } else {
                        Logger.d("ChangeUserPhotoTask", "file not exist, path is " + imagePath);
                    }
                } else {
                    Toast.makeText(LeshangxueApplication.getInstance(), "修改失败", Toast.LENGTH_LONG).show();
                    Logger.w("ChangeUserPhotoTask", "error: code is " + status);
                }
            } catch (Exception e) {
                // JSON and other errors on a non-null reply are only logged, with no toast.
                Logger.e("ChangeUserPhotoTask", "onPostExecute, error: " + e.toString());
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        Logger.d("ChangeUserPhotoTask", "onProgressUpdate, current progress is " + progress[0]);
        // Progress shows only when the progressBar field is non-null.
        if (progressBar != null) {
            progressBar.setProgress(progress[0]);
        }
    }
}
