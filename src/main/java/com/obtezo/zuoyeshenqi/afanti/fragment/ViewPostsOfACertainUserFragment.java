/*
 * Lists one user's posts in a pull-to-refresh list. onAttach takes the viewed user from the host
 * activity and registers for post status changes, and onCreateView wires the list listeners and
 * calls requestPosts(1). Each request hands a PostsLoadTask to ConnectionManager; the task stores
 * its reply in responseJson and messages handler, which calls loadPosts to parse the reply into
 * posts and refresh the adapter. Type 1 replaces the list, type 2 appends to it, and loading keeps
 * a second request from starting while one is pending.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.obtezo.zuoyeshenqi.afanti.activity.ViewPostsOfACertainUserActivity;
import com.obtezo.zuoyeshenqi.afanti.adapter.QuestionSquareListAdapter;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.LoadMoreScrollListener;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPostsOfACertainUserFragment extends Fragment {

    private PullToRefreshListView listView;
    private TextView emptyText;
    /**
     * Stays null when the host is not a ViewPostsOfACertainUserActivity; the uses in loadPosts,
     * onCreateView and the item click handler check for null.
     */
    ViewPostsOfACertainUserActivity activity;
    /**
     * Raw reply of the latest fetch, written by PostsLoadTask and read by parsePosts.
     */
    String responseJson;
    QuestionSquareListAdapter adapter;
    private LoadMoreScrollListener listHelper;
    /**
     * Set by requestPosts and cleared by ViewPostsHandler after loadPosts; PostRefreshListener
     * starts nothing while it is true.
     */
    boolean loading = false;
    User user;
    ViewPostsMode mode;
    ArrayList<Post> posts;
    /**
     * Created together with the fragment, so it delivers messages on the looper of the thread that
     * built the fragment.
     */
    Handler handler = new ViewPostsHandler(this);

    private void initHelper() {
        listHelper = new LoadMoreScrollListener(listView);
    }

    private void initItemClickListener() {
        listView.setOnItemClickListener(new PostItemClickListener(this));
    }

    private void initRefreshListener() {
        listView.setOnRefreshListener(new PostRefreshListener(this));
    }

    /**
     * The adapter is built once around the posts list itself. Later calls only notify it, so posts
     * must stay the same list object, changed in place. When getActivity() yields null, nothing is created
     * or refreshed.
     */
    private void updateAdapter() {
        Logger.d("ViewPostsOfACertainUserFragment","settingAdapter, mode is "+mode);
        if (getActivity() == null) {
            Logger.warn("ViewPostsOfACertainUserFragment","settingAdapter, context is null");
        } else {
            if (adapter == null) {
                adapter = new QuestionSquareListAdapter(posts, getActivity());
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void resetState() {
    }

    /**
     * Runs from the handler after each fetch; only type 1 tells the activity that loading
     * finished, which pairs with onLoadStarted in onCreateView.
     */
    void loadPosts(int requestType) {
        setEmptyVisible(false);
        // posts is created only once, here; updateAdapter relies on it staying the same list
        // afterward.
        if (posts == null) {
            posts = new ArrayList<>();
        }
        if (requestType == 1) {
            if (activity != null) {
                activity.onLoadFinished();
            }
        }
        parsePosts(posts, requestType);
        // The empty text is chosen after parsing, so a reload that yields nothing shows it, while
        // a load-more that adds nothing to existing posts does not.
        if (posts == null || posts.size() == 0) {
            setEmptyVisible(true);
        }
        updateAdapter();
        listView.j();
    }

    private void parsePosts(ArrayList<Post> list, int requestType) {
        // Nothing changes when the reply is missing or its status is not 0, so a failed reload
        // keeps the old posts.
        if (responseJson != null) {
            if (StatusDecoder.getResponseStatus(responseJson) == 0) {
                if (requestType == 1) {
                    posts.clear();
                }
                try {
                    // The reply is a JSON array whose element 1 holds the post array; that element
                    // is read as a string and parsed again.
                    JSONArray jsonArray = new JSONArray(responseJson);
                    String postStr = jsonArray.getString(1);
                    JSONArray array = new JSONArray(postStr);
                    int cou = array.length();
                    // The load-more helper is reset only when at least one post came back.
                    if (cou > 0) {
                        Logger.error("ViewPostsOfACertainUserFragment","RESET");
                        listHelper.resetLoading();
                    }
                    for (int i = 0; i < cou; ++i) {
                        Post post = new Post(new JSONObject(array.getString(i)));
                        posts.add(post);
                    }
                } catch (Exception e) {
                    Logger.error("ViewPostsOfACertainUserFragment","getUsersFromResult, error : " + e.toString());
                }
            }
        }
    }

    private void setEmptyVisible(boolean visible) {
        if (visible) {
            // With mode null the text is left as it was but is still shown.
            if (mode == ViewPostsMode.ASKED) {
                emptyText.setText(LeshangxueApplication.getInstance().getResources().getString(R.string.post_empty));
            } else if (mode == ViewPostsMode.ANSWERED) {
                emptyText.setText(LeshangxueApplication.getInstance().getResources().getString(R.string.answer_empty));
            }
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    private void initComponents() {
        initItemClickListener();
        initRefreshListener();
        initHelper();
    }

    void requestPosts(int requestType) {
        // loading is set before the task is handed off, so a refresh gesture in the meantime is
        // ignored.
        loading = true;
        ConnectionManager.getInstance().execute(new PostsLoadTask(this,requestType));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_posts_of_a_certain_user, container, false);
        emptyText = (TextView) v.findViewById(R.id.tvFragmentViewPostsOfACertainUserEmpty);
        listView = (PullToRefreshListView) v.findViewById(R.id.lvFragmentViewPostsOfACertainUser);
        listView.setMode(Mode.BOTH);
        // A kept adapter is put back on the new list view when the view is created again.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        initComponents();
        if (activity != null) {
            activity.onLoadStarted();
        }
        // Each view creation starts a fresh type 1 load.
        requestPosts(1);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host is not a ViewPostsOfACertainUserActivity the cast throws, the exception
            // is logged, and activity, the status listener and user all stay unset.
            this.activity = (ViewPostsOfACertainUserActivity) activity;
            // A new PostUpdateListener is registered on each attach.
            this.activity.addPostStatusListener(new PostUpdateListener(this));
            this.user = this.activity.getViewedUser();
        } catch (Exception e) {
            Logger.error("ViewPostsOfACertainUserFragment", "this is impossible, error: " + e.toString());
        }
    }

    /**
     * PostsLoadTask reads mode when the request is built and setEmptyVisible reads it when the
     * list is empty, so setting it before onCreateView makes the first load use it.
     */
    public void setMode(ViewPostsMode mode) {
        this.mode = mode;
        resetState();
    }
}
