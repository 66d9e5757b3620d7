/*
 * Uploads a collection's images, then submits the collection with the resulting image ids, showing
 * progress on an optional ProgressDialog. The constructor requires exactly three image groups,
 * reads the install id and version, and marks images that already have a file name so
 * doInBackground skips them. onPreExecute saves the collection as in progress. doInBackground
 * uploads each pending image, publishing "group#index#url#thumb" messages that onProgressUpdate
 * parses on the UI thread, and it stops at the first failed upload. onPostExecute parses the
 * "noteId#create#update# #status" result into the collection, saves it through the callback and
 * notifies the result listener.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obtezo.zuoyeshenqi.afanti.activity.AddNewFavoriteActivity;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.UploadableImage;
import com.obtezo.zuoyeshenqi.afanti.sync.CollectionListener;
import com.obtezo.zuoyeshenqi.afanti.utils.Code;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteUploadTask extends AsyncTask<Void, String, String> {

    /* 显示进度条 */
    private ProgressDialog progressDialog;

    /**
     * Receives each lifecycle event and saves the collection every time.
     */
    private CollectionListener uploadHandler;
    private Collection collection;

    private String installId;
    private String platform;
    private String version;
    private ArrayList<ArrayList<UploadableImage>> images;
    private ArrayList<String> names;
    /**
     * Parallel to images, group by group: true where an image already has a file name and is
     * skipped during upload.
     */
    private ArrayList<ArrayList<Boolean>> imageUploadFlags;
    private com.obtezo.zuoyeshenqi.afanti.activity.CollectionListener resultListener;

    // 上传进度
    private int totalCount;
    /**
     * failedCount counts images still to upload; totalCount is all images plus one step for the
     * final collection submit.
     */
    private int failedCount;

    /**
     * Sentinel results from doInBackground; onPostExecute compares against these to tell errors
     * apart from a success payload.
     */
    private static String SUCCESS_RESULT = "SUCCESS";
    private static String PIC_UPLOAD_ERROR = "ERROR_WHILE_UPLOAD_PIC";
    private static String FAVORITE_UPLOAD_ERROR = "ERROR_WHILE_UPLOAD_A_FAVORITE";
    private static String UNKNOWN_ERROR_RESULT = "UNKNOW_ERROR";

    /**
     * 构造函数
     *
     * @param images
     * @param progressDialog
     */
    public FavoriteUploadTask(ArrayList<ArrayList<UploadableImage>> images, ArrayList<String> names,
                              Collection collection,
                              ProgressDialog progressDialog,
                              com.obtezo.zuoyeshenqi.afanti.activity.CollectionListener resultListener) {
        this.images = images;
        // Runs before anything else reads images, so a null list or one of the wrong size fails
        // here with IllegalArgumentException.
        checkImages();
        this.names = names;
        this.collection = collection;
        this.resultListener = resultListener;
        this.uploadHandler = new FavoriteUploadCallbackImpl();
        initSessionParams();
        // Needs uploadHandler set first, because it asks the handler for each image's file name.
        prepareUploadStates();

        this.progressDialog = progressDialog;
    }

    /**
     * 根据各图片是否已上传初始化imageUploadFlags，将failedCount设置成需要进行上传的图片的数量，
     * totalCount设置成图片总数加一
     */
    private void prepareUploadStates() {
        failedCount = 0;
        // Starts at 1 to reserve a step for the collection submit. Example: groups of 2, 0 and 1
        // images, one of them already named, give totalCount 4 and failedCount 2.
        totalCount = 1;
        imageUploadFlags = new ArrayList<>(images.size());
        for (ArrayList<UploadableImage> imageSet : images) {
            ArrayList<Boolean> tempFlags = new ArrayList<>(imageSet.size());
            for (UploadableImage uploadableImage : imageSet) {
                String fileName = uploadHandler.getImageUrl(uploadableImage);
                if (fileName == null || fileName.equals("")) {
                    tempFlags.add(false);
                    failedCount++;
                } else {
                    tempFlags.add(true);
                }
                totalCount++;
            }// for

            imageUploadFlags.add(tempFlags);
        }//for
    }

    /**
     * 初始化与连接有关的参数
     */
    private void initSessionParams() {
        SharedPreferences settings = LeshangxueApplication.getInstance().getSharedPreferences("FIRST_PREFERENCES_2_0_0",
                Context.MODE_PRIVATE);
        // Stays null when the key is absent and is then passed as-is to the code generator and the
        // requests.
        this.installId = settings.getString("INSTALL_ID", null);
        this.platform = "a";
        this.version = LeshangxueApplication.getInstance().getResources().getString(R.string.version);
    }

    /**
     * 验证传入数据的正确性
     */
    private void checkImages() {
        // Exactly three groups are required because doInBackground reads groups 0 to 2, and names
        // 0 to 2, by index.
        if (images == null || images.size() != 3) {
            throw new IllegalArgumentException("images不能为空,且其长度必须为3");
        }
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.show();
            progressDialog.setMax(totalCount);
            // Counts already-uploaded images as done. Example: totalCount 4 and failedCount 2 set
            // progress 1 of 4, which leaves one step per pending image and one for the submit.
            progressDialog.setProgress(totalCount - failedCount - 1);
        }
        // Saves the collection with status 1 before any network work starts.
        uploadHandler.onCollectionSaved(collection);
    }

    /**
     * 上传图片与收藏夹
     *
     * @param params
     * @return
     */
    @Override
    protected String doInBackground(Void... params) {
        for (int i = 0; i < images.size(); i++) {
            ArrayList<UploadableImage> imageArray = images.get(i);
            for (int j = 0; j < imageArray.size(); j++) {

                // An image with a file name was uploaded earlier and is not sent again.
                if (imageUploadFlags.get(i).get(j)) {
                    continue;
                }
                // 上传图片
                UploadableImage uploadedImage = imageArray.get(j);
                String imagePath = uploadedImage.getFilePath();
                // Takes the part after the last slash; a path with no slash is used whole, because
                // lastIndexOf returns -1.
                String imageName = imagePath.substring(imagePath.lastIndexOf('/') + 1);

                Code code = new Code();
                long t0 = System.currentTimeMillis();
                // The three codes share one timestamp and the session values, and each one is
                // built from the codes before it; all three go with the request.
                String codeA = code.getA(t0, installId, platform, version);
                String codeB = code.getB(t0, installId, platform, version, codeA);
                String codeC = code.getC(t0, installId, platform, version, codeA, codeB);
                String result = ConnectionManager.getInstance().uploadImageWithDecode(imageName, imagePath,
                        installId, version, platform, codeA, codeB, codeC);

                // Returns "url#thumb" and stores both on the image, or returns null on a non-zero
                // status or a parse failure.
                String imageStr = parseImageUploadResult(result, uploadedImage);
                if (imageStr == null) {
                    // The " # " payload makes onProgressUpdate see parts 2 and 3 trim to empty and
                    // report this image as failed; the task then stops without uploading later
                    // images or the collection.
                    publishProgress(buildProgressMessage(i, j, " # "));
                    return PIC_UPLOAD_ERROR;
                }
                publishProgress(buildProgressMessage(i, j, imageStr));
            }
        }

        // 同步收藏夹结果
        Code code = new Code();
        long t0 = System.currentTimeMillis();
        // Fresh codes with a new timestamp, built the same way as for the image uploads.
        String codeA = code.getA(t0, installId, platform, version);
        String codeB = code.getB(t0, installId, platform, version, codeA);
        String codeC = code.getC(t0, installId, platform, version, codeA, codeB);

        int questionId = 0;
        String random = "";
        int triedAlbums = 0;
        // Sends the note id, hint text, subject, the three group names and each group's images
        // joined by AddNewFavoriteActivity.joinImageIds; names must hold at least three entries.
        String result = ConnectionManager.getInstance().addOrEditFavorite(installId, version, platform
                , 1, triedAlbums, collection.getNoteId(), questionId,
                0, collection.getHintText(), collection.getSubject(), names.get(0),
                AddNewFavoriteActivity.joinImageIds(images.get(0)), names.get(1),
                AddNewFavoriteActivity.joinImageIds(images.get(1)), names.get(2), AddNewFavoriteActivity
                        .joinImageIds(images.get(2)),
                random, codeA, codeB, codeC);
        String ret = parseFavoriteResponse(result);
        // Maps a null parse result to FAVORITE_UPLOAD_ERROR, so onPostExecute always receives one
        // of the sentinels or a parsed payload.
        return ret == null ? FAVORITE_UPLOAD_ERROR : ret;
    }

    /**
     * 提交后更新进度
     *
     * @param values
     */
    @Override
    protected void onProgressUpdate(String... values) {
        // Parts 0 and 1 index the image and are read outside the try, so a malformed index throws
        // out of this method.
        String[] numbers = values[0].split("#");
        int imageSet = Integer.valueOf(numbers[0]);
        int image = Integer.valueOf(numbers[1]);
        UploadableImage uploadImage = images.get(imageSet).get(image);
        try {
            numbers[2] = numbers[2].trim();
            numbers[3] = numbers[3].trim();
            // Either URL empty after trimming counts as a failed image; a missing part 2 or 3
            // lands in the catch and is also treated as a failure.
            if (numbers[2].equals("") || numbers[3].equals("")) {
                uploadHandler.onImageUploaded(uploadImage, imageSet, collection, false);
                // A failed image closes the dialog rather than advancing it.
                updateProgress(false);
            } else {
                uploadHandler.onImageUploaded(uploadImage, imageSet, collection, true);
                updateProgress(true);
            }
        } catch (Exception e) {
            uploadHandler.onImageUploaded(uploadImage, imageSet, collection, false);
            updateProgress(false);
        }
    }

    /**
     * 上传后处理，通知处理器结果。
     *
     * @param result 上传结果
     */
    @Override
    protected void onPostExecute(String result) {
        try {
            // Either error sentinel saves status 3, closes the dialog and asks the listener to
            // refresh.
            if (result.equals(PIC_UPLOAD_ERROR) || result.equals(FAVORITE_UPLOAD_ERROR)) {
                uploadHandler.onCollectionUpdated(collection, result);
                updateProgress(false);
                resultListener.onRefresh();
            } else {
                // Splits the parseFavoriteResponse format: part 3 is the blank placeholder and
                // part 4 the status.
                String[] updatedData = result.split("#");
                int noteId = Integer.valueOf(updatedData[0]);
                int createTime = Integer.valueOf(updatedData[1]);
                int updateTime = Integer.valueOf(updatedData[2]);
                updatedData[3].trim();
                int status = Integer.valueOf(updatedData[4]);
                // 更新收藏夹id和创建的时间
                collection.setUser(UserInfo.getInstance());
                collection.setNoteId((long) noteId);
                // The integer times are multiplied by 1000 in long arithmetic, so 1500000000 gives
                // 1500000000000 rather than wrapping as int arithmetic would.
                collection.setSourceId(createTime * 1000L);
                collection.setEndTime(updateTime * 1000L);
                collection.setType(0);
                // Saves status 2 before the dialog closes and the listener hears of the changed
                // collection.
                uploadHandler.onCollectionUpdated(collection, SUCCESS_RESULT);
                updateProgress(true);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                resultListener.onCollectionChanged(collection);
            }


        } catch (Exception e) {
            // Any exception here, including a null result, saves status 3 through the
            // unknown-error path.
            uploadHandler.onCollectionUpdated(collection, UNKNOWN_ERROR_RESULT);
        }

    }

    private void updateProgress(boolean isProgress) {
        // true advances the dialog one step and false dismisses it; both do nothing unless the
        // dialog is showing.
        if (isProgress) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.incrementProgressBy(1);
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 从返回的json串文本中解析出收藏夹id，创建时间，更新时间以及status
     *
     * @param body
     * @return
     */
    private String parseFavoriteResponse(String body) {
        Logger.d("UploadNewFavorite", "upload a favorite, res:" + body);
        // Expects a JSON array whose second element is a JSON object string holding note_id,
        // create_time, update_time and status.
        if (StatusDecoder.getResponseStatus(body) == 0) {
            try {
                JSONArray jsonArray = new JSONArray(body);
                JSONObject question = new JSONObject(jsonArray.getString(1));
                int noteId = question.getInt("note_id");
                int createTime = question.getInt("create_time");
                int updateTime = question.getInt("update_time");
                int isAccept = question.getInt("status");
                // Example: note 12, times 100 and 200 and status 1 give "12#100#200# #1".
                return "" + noteId + "#" + createTime + "#" + updateTime + "#"
                        + " " + "#" + isAccept;
            } catch (Exception e) {
                Logger.e("UploadNewFavorite", "error:" + e);
            }
        }
        return null;
    }

    /**
     * 从返回的包含图片信息的json串文本中提取图片url和缩略图url
     *
     * @param body
     * @return
     */
    private String parseImageUploadResult(String body, UploadableImage image) {
        Logger.d("UploadNewFavorite", "upload a pic, res:" + body);
        try {
            // Expects the same array layout as the collection reply, with image_url and
            // thumbnail_image_url in element 1.
            if (StatusDecoder.getResponseStatus(body) == 0) {
                JSONArray data = new JSONArray(body);
                JSONObject images = new JSONObject(data.getString(1));
                String file_name = images.getString("image_url");
                String upload_url = images.getString("thumbnail_image_url");

                // Setting the file name also marks the image as uploaded for a later task, because
                // prepareUploadStates checks it through getImageUrl.
                image.setFileName(file_name);
                image.setUploadUrl(upload_url);
                return file_name + "#" + upload_url;
            }
        } catch (Exception e) {
            Logger.e("UploadNewFavorite", "error:" + e);
        }
        return null;
    }

    /**
     * Example: group 1, image 0 and "u#t" give "1#0#u#t".
     */
    private String buildProgressMessage(int imageSet, int image, String res) {
        return imageSet + "#" + image + "#" + res;
    }

}
