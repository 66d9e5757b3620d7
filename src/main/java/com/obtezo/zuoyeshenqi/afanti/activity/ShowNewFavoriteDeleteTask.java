/*
 * Deletes the shown favorite collection on the server and applies the outcome. doInBackground runs
 * requestDelete off the UI thread, calling the connection manager with the activity's collection
 * and flag 1. onPostExecute passes the raw response to onDeleteResponse on the UI thread. On
 * success it toasts, updates the local copy and finishes with the collection id.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

class ShowNewFavoriteDeleteTask extends AsyncTask<Void, Void, String> {

    final ShowNewFavoriteActivity activity;

    ShowNewFavoriteDeleteTask(ShowNewFavoriteActivity newFavoriteActivity) {
        activity = newFavoriteActivity;
    }

    protected String requestDelete(Void... params) {
        ConnectionManager apiHelper = ConnectionManager.getInstance();
        return apiHelper.collectQuestionOrPost(null, null, activity.collection, 1);
    }

    protected void onDeleteResponse(String response) {
        // A nonzero decoded status shows a failure toast, but the parsing below still runs.
        if(StatusDecoder.getResponseStatus(response) != 0) {
            ToastUtils.showShortToast("删除失败");
        }
        try {
            // The response must be a JSON array whose element at index 1 is the text of an object;
            // a second element of {"status":1} takes the success path, and any other status shows
            // the failure toast.
            JSONArray jsonArray = new JSONArray(response);
            final JSONObject success = new JSONObject(jsonArray.getString(1));
            int status = success.getInt("status");
            if (status == 1) {
                ToastUtils.showShortToast("删除成功");
                // Status2 is set to 1 and the collection is saved to the per-user "video_storage"
                // database before returning, so the local copy matches.
                activity.collection.setStatus2(1);
                LocalDbHelper.initialize(activity.context, "video_storage",
                        UserInfo.getInstance().userId).
                        saveCollection(activity.collection);
                Intent intent = new Intent();
                // The caller receives COLLECTION_ID together with RESULT_OK.
                intent.putExtra("COLLECTION_ID", activity.collection.getCollectionId());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                ToastUtils.showShortToast("删除失败");
            }
        } catch (Exception e) {
            // A malformed response, such as a short array or a missing status, ends here with only
            // a log entry.
            Logger.error("ShowNewFavoriteActivity", "delete collection error: " + e);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestDelete(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onDeleteResponse(result);
    }
}
