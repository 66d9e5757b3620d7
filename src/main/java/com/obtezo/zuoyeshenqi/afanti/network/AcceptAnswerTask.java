/*
 * Runs the accept-answer request for one post off the UI thread and applies a successful reply on
 * the UI thread. The background step sends the install id, app version string, post id and session
 * key through ConnectionManager.adoptAnswer. onPostExecute then parses the reply. On success it
 * marks the post state 1 in memory and in the local database, sets its priority from the optional
 * in_my_notebook flag, syncs the post and shows a toast. A null reply, or a first element whose
 * status is not 0, changes nothing.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Discussion;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.sync.CollectionSynchronizer;
import com.obtezo.zuoyeshenqi.afanti.utils.DataSync;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONArray;
import org.json.JSONObject;

//采纳用户的答案
public class AcceptAnswerTask extends AsyncTask<String, Void, String> {
    private Post post;
    private Discussion question;

    public AcceptAnswerTask(Post post_, Discussion question_) {
        post = post_;
        question = question_;
    }

    @Override
    protected String doInBackground(String... params) {
        return submitAnswer(params);
    }

    /**
     * Credentials are read from the UserInfo singleton when the task runs, not when it is built,
     * so the current session key is the one sent.
     */
    protected String submitAnswer(String[] params) {
        UserInfo userInfo = UserInfo.getInstance();
        String installId = userInfo.installId;
        String sessionKey = userInfo.getSessionKey();
        String versionCode = LeshangxueApplication.getInstance().getResources().getString(R.string.version);
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        return connectionManager.adoptAnswer(question, installId, versionCode, post.getPostId(), sessionKey, 1);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    /**
     * Expects a JSON array string: element 0 is a status object and element 1, if present, holds
     * extra fields. StatusDecoder.getStatus returns 1000 when element 0 can't be parsed, so such
     * replies count as failure.
     */
    protected void handleResult(String result) {
        if (result != null) {
            try {
                JSONArray jsonArray = new JSONArray(result);

                String status = jsonArray.getString(0);
                boolean resolved = (StatusDecoder.getStatus(status) == 0);
                if (resolved) {
                    // Stays 0 unless element 1 says otherwise, and decides whether the notebook
                    // note is added to the toast.
                    int is_in_my_notebook = 0;

                    post.setState(1);
                    Context context = LeshangxueApplication.getInstance();

                    //update state in local database
                    LocalDbHelper dbHelper = LocalDbHelper.initialize(context, context.getResources().getString(R.string.db_name),
                            UserInfo.getInstance().userId);
                    // The database handle is released right after this single update, so it is not
                    // held for the rest of the handler.
                    dbHelper.updatePostResolveStatus(post.getPostId());
                    dbHelper.releaseDatabase();

                    Logger.d("AcceptUserAnswerTask", "solve status " + post.getPostStatus().getSolveStatus());

                    // Element 1 is optional; without it the post keeps its old priority and no
                    // collection sync starts.
                    if(jsonArray.length() > 1){
                        String jsonRespond = jsonArray.getString(1);
                        JSONObject jsonObject = new JSONObject(jsonRespond);
                        if (jsonObject.has("in_my_notebook")) {
                            is_in_my_notebook = jsonObject.getInt("in_my_notebook");
                            // Only the value 1 starts CollectionSynchronizer, but any value
                            // present is stored as the priority.
                            if(is_in_my_notebook == 1){
                                CollectionSynchronizer.getInstance()
                                        .startSynchronization();
                            }
                            post.setPriority(is_in_my_notebook);
                        }


                    }

                    // Synced after the state and priority changes, so the synced post carries
                    // both.
                    DataSync.syncPost(post, context);
                    String prompt = StatusDecoder.getMessage(status);
                    String addition = (is_in_my_notebook == 1) ? "\n该题已自动收藏,去错题本看看吧" : "";
                    // With stateFlag set a toast always appears: the server msg or a default text,
                    // plus the notebook note when the flag is 1. Otherwise only a non-null server
                    // msg is shown, without the note; getMessage returns null when msg is absent.
                    if (LeshangxueApplication.stateFlag) {
                        ToastUtils.showLongToast(TextUtils.isEmpty(prompt) ? "采纳成功" + addition : prompt+ addition);
                    } else if (prompt != null) {
                        ToastUtils.showLongToast(prompt);
                    }
                }

            } catch (Exception e) {
                // Parse and database exceptions are only logged, and changes already made, such as
                // setState, stay in place.
                Logger.logException("AcceptUserAnswerTask", e.toString());
            }
        }
    }
}
