/*
 * Paged list of square questions built on RefreshableBaseActivity. createTitle builds the request
 * through ConnectionManager with fixed grade and subject values. Page 1 starts fresh, and page 2
 * continues from the last loaded post id. onLoadFinished parses the inherited resultTitle text
 * into Post objects, replacing the list on page 1 or appending to it on page 2. It shares the base
 * class's list view, adapter and refresh helper.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Bundle;

import com.obtezo.zuoyeshenqi.afanti.adapter.QuestionSquareListAdapter;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.DeviceInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsCircleActivity extends RefreshableBaseActivity {
    protected ArrayList<Post> posts;

    @Override
    protected String createTitle(int pageNum) {
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        int lastId = 0;
        // Only page 2 sends a real cursor. Page 1, or page 2 with no posts loaded, sends 0. If the
        // list ends with a post whose id is 80, lastId is 80.
        if (pageNum == 2) {
            if (posts != null && posts.size() > 0) {
                Post latest = posts.get(posts.size() - 1);
                lastId = latest.getPostId();
            }
        }

        // If no push id is stored, the value 12345 is sent instead.
        String pushId = getSharedPreferences(getResources().getString(R.string.sp_push), 0).getString(getResources().getString(R.string.baidu_push_id), "12345");
        return connectionManager.getSquareQuestions(DeviceInfo.getInstance().getInstallId(),
                DeviceInfo.getVersionName(this),
                pushId,
                pageNum,
                "所有年级",
                "所有学科",
                0,
                lastId,
                0,
                0,
                1,
                0
        );
    }

    @Override
    protected void onLoadFinished(int pageNum) {
        if (pageNum == 1) {
            posts = parsePosts();
            adapter = new QuestionSquareListAdapter(posts, this);
            refreshListView.setAdapter(adapter);
            refreshEmptyView();
        } else if (pageNum == 2) {
            // If posts is still null here, nothing is appended.
            if (posts != null) posts.addAll(parsePosts());
            if (adapter == null) {
                adapter = new QuestionSquareListAdapter(posts, this);
                refreshListView.setAdapter(adapter);
                refreshEmptyView();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean isEmptyMode() {
        return posts == null || posts.size() <= 0;
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    private ArrayList<Post> parsePosts() {
        ArrayList<Post> result = new ArrayList<Post>();
        try {
            // The reply is expected to be a JSON array whose element at index 1 holds the post
            // array, read as text and parsed a second time. Any parse error is logged, and the
            // method returns the posts added before the error, which may be none.
            JSONArray array = new JSONArray(resultTitle);
            String content = array.getString(1);
            JSONArray posts = new JSONArray(content);
            int postCount = posts.length();
            // The loading state is reset only when the page returned posts, so an empty page
            // leaves the helper unchanged.
            if (postCount > 0) {
                Logger.log("FriendsCircleActivity", "RESET");
                refreshHelper.resetLoading();
            }
            for (int i = 0; i < postCount; i++) {
                String postInfo = posts.getString(i);
                JSONObject commentJson = new JSONObject(postInfo);
                result.add(new Post(commentJson));
            }
        } catch (Exception e) {
            Logger.log("FriendsCircleActivity", "getQuestionsFromResult: " + e.toString());
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("好友圈");
    }
}
