/*
 * Shows a pull-to-refresh list of related users for the user viewed in ViewFriendsActivity, in
 * LIKE or FUNS mode. onAttach captures the activity and viewed user; onCreateView binds the list
 * listeners and issues a first full load. requestFriends sets loading and hands a
 * FriendsRequestTask to ConnectionManager. The task stores the raw reply in responseJson and posts
 * to handler, which runs loadFriends and clears loading. Request type 1 replaces the list and type
 * 2 appends to it.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtezo.zuoyeshenqi.afanti.activity.ViewFriendsActivity;
import com.obtezo.zuoyeshenqi.afanti.adapter.FriendsAdapter;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.LoadMoreScrollListener;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsFragment extends Fragment {

    /**
     * Filled in place by parseFriends and not replaced once created, because the adapter holds
     * this same list and is only told notifyDataSetChanged.
     */
    ArrayList<User> friends;
    User currentUser;
    FriendsListType mode;
    ViewFriendsActivity activity;
    /**
     * Written by FriendsRequestTask before it posts its message, and read by parseFriends when
     * that message is handled.
     */
    String responseJson;
    boolean loading = false;
    /**
     * Created with the fragment, so it delivers to the Looper of the thread that constructed the
     * fragment.
     */
    Handler handler = new FriendsHandler(this);
    private PullToRefreshListView listView;
    private TextView emptyView;
    private FriendsAdapter adapter;
    private LoadMoreScrollListener loader;

    private void initLoader() {
        loader = new LoadMoreScrollListener(listView);
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new FriendClickListener(this));
    }

    private void bindRefresh() {
        listView.setOnRefreshListener(new FriendsRefreshListener(this));
    }

    private void refreshAdapter() {
        Logger.d("ViewFriendsFragment", "settingAdapter, mode is " + mode);
        // When getActivity() returns null, nothing is bound and the list is left unchanged.
        if (getActivity() == null) {
            Logger.warn("ViewFriendsFragment", "settingAdapter, context is null");
            return;
        }
        else if (adapter == null) {
            adapter = new FriendsAdapter(friends, getActivity());
            listView.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }
    }

    private void onLoadEmpty() {
    }

    private void onModeChanged() {
    }

    void loadFriends(int requestType) {
        showEmptyView(false);
        if (friends == null) {
            friends = new ArrayList<>();
        }
        // Only full loads signal the activity, pairing with the onLoadStarted call made before the
        // first request.
        if (requestType == 1 && activity != null) {
            activity.onLoadFinished();
        }
        parseFriends(friends, requestType);
        if (friends == null || friends.size() == 0) {
            showEmptyView(true);
        }
        refreshAdapter();
        listView.j();
    }

    private void parseFriends(ArrayList<User> friends, int requestType) {
        // A missing reply on a full load leaves the current list as it is; the list is cleared
        // only when the reply's status is 0.
        if (responseJson == null && requestType == 1) {
            onLoadEmpty();
        }
        else if (StatusDecoder.getResponseStatus(responseJson) == 0) {
            if (requestType == 1) {
                this.friends.clear();
            }
            try {
                JSONArray jsonArray = new JSONArray(responseJson);
                // The reply is a JSON array whose element at index 1 is a string holding the array
                // of user objects.
                String dataString = jsonArray.getString(1);
                JSONArray dataArray = new JSONArray(dataString);
                int len = dataArray.length();
                // resetLoading is called only when at least one user arrives, so an empty page
                // leaves the scroll loader untouched.
                if (len > 0) {
                    loader.resetLoading();
                }
                for (int i = 0; i < len; i++) {
                    User f = new User();
                    f.updateFromJson(new JSONObject(dataArray.getString(i)));
                    this.friends.add(f);
                }
            }
            catch (Exception e) {
                Logger.error("ViewFriendsFragment", "getUsersFromResult, error : " + e.toString());
            }
        }
    }

    private void showEmptyView(boolean flag) {
        if (flag) {
            // Any other mode, including null, keeps the previous text but still shows the view.
            if (mode == FriendsListType.LIKE) {
                emptyView.setText(LeshangxueApplication.getInstance().getResources().getString(R.string.like_empty));
            }
            else if (mode == FriendsListType.FUNS) {
                emptyView.setText(LeshangxueApplication.getInstance().getResources().getString(R.string.fans_empty));
            }
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        bindItemClick();
        bindRefresh();
        // Runs after listView is found in onCreateView, since all three steps use it.
        initLoader();
    }

    void requestFriends(int requestType) {
        loading = true;
        ConnectionManager.getInstance().submitTask(new FriendsRequestTask(this, requestType));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_friends, container, false);
        emptyView = (TextView) view.findViewById(R.id.tvFragmentViewFriendsEmpty);
        listView = (PullToRefreshListView) view.findViewById(R.id.lvFragmentViewFriends);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        initViews();
        if (activity != null) {
            activity.onLoadStarted();
        }
        requestFriends(1);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host is not a ViewFriendsActivity the cast fails and activity stays null, so the
        // null checks elsewhere skip activity callbacks and clicks.
        try {
            this.activity = (ViewFriendsActivity) activity;
            currentUser = this.activity.getViewedUser();
        } catch (Exception e) {
            Logger.error("ViewFriendsFragment", "this is impossible, error: " + e.toString());
        }
    }

    /**
     * Call before the first request: FriendsRequestTask reads mode when it runs to pick the
     * request mode.
     */
    public void setMode(FriendsListType mode) {
        this.mode = mode;
        onModeChanged();
    }
}
