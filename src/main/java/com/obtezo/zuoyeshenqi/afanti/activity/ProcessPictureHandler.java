/*
 * Handles upload results for the main picture processing screen. Message 16393709 marks the
 * current question as failed; message -1050517906 reads the server reply held in
 * activity.cachedPath as a JSON array and, when its status is 0, stores the returned question id
 * and shared URL on the current question, adds it to the answering cache and updates its local
 * database rows. Any other status is treated as a failure.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.imagecache.QuestionCache;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

class ProcessPictureHandler extends Handler
{
    ProcessPictureActivity activity;

    ProcessPictureHandler(ProcessPictureActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 16393709:
            {
                activity.handleUploadFailure(activity.currentQuestion);
            }
            break;
            case -1050517906:
            {
                // Element 0 of the reply carries the status; element 1 carries image_search_id and
                // shared_url.
                int status = StatusDecoder.getStatusAt(activity.cachedPath, 0, "status");
                if(status == 0)
                {
                    activity.currentQuestion.setState(0);
                    int imageSearchId = StatusDecoder.getStatusAt(activity.cachedPath, 1, "image_search_id");
                    // sharedUrl stays empty if element 1 cannot be parsed or has no shared_url;
                    // the error is only logged and the update below still runs.
                    String sharedUrl = "";
                    try
                    {
                        JSONArray jsonArray = new JSONArray(activity.cachedPath);
                        JSONObject jsonObject = new JSONObject(jsonArray.getString(1));
                        sharedUrl = jsonObject.getString("shared_url");
                    }
                    catch(Exception e)
                    {
                        Logger.error("ProcessPictureActivity", "error, " + e);
                    }

                    Logger.d("ProcessPictureActivity", "updating question id is "+imageSearchId + " client name is: "+activity.currentQuestion.imagePath + " shared_url : "+sharedUrl);

                    activity.currentQuestion.setQuestionId(imageSearchId);
                    activity.currentQuestion.setSharedUrl(sharedUrl);

                    //Update question
                    QuestionCache.addAnsweringQuestion(activity.currentQuestion);
                    LocalDbHelper localDbHelper = LocalDbHelper.initialize(activity.getApplicationContext(), "video_storage", UserInfo.getInstance().userId);
                    // The same question is written for types 1 and 2, and the database is released
                    // once both updates are done.
                    localDbHelper.updateQuestionByType(activity.currentQuestion, 1);
                    localDbHelper.updateQuestionByType(activity.currentQuestion, 2);
                    localDbHelper.releaseDatabase();

                }
                else
                {
                    activity.handleUploadFailure(activity.currentQuestion);
                }
            }
            break;
            default:{}
        }
    }
}
