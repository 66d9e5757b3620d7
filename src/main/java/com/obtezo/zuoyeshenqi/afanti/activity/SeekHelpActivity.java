/*
 * Shows a pull-to-refresh list of friends to ask for help, marking those already in the
 * SELECTED_USERS intent extra. requestUsers submits a SeekHelpLoadRunnable to ConnectionManager
 * with a status flag; refreshUsers then parses the response field into the users and selectedFlags
 * lists, shows the empty text if nothing was loaded, and refreshes the adapter. Status 1 clears
 * both lists before appending, so it replaces the list, while other values append. The back key
 * and the home arrow close the screen without asking.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtezo.zuoyeshenqi.afanti.adapter.SeekFriendsAdapter;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.LoadMoreScrollListener;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeekHelpActivity extends BaseActivity {

    private PullToRefreshListView listView;
    /**
     * Raw reply text that parseUsers decodes; with status 1, null means there was no network
     * reply.
     */
    String response = null;
    FriendTabType listHelper;
    private SeekFriendsAdapter userAdapter;
    private LoadMoreScrollListener loadingHelper;
	/**
	 * May be null when the extra is missing; isSelected treats that as nothing selected.
	 */
	private ArrayList<User> selectedUsers; // 已选user
    /**
     * users and selectedFlags run in step: the flag at index i says whether users[i] was selected
     * before, and both are cleared and appended together.
     */
    ArrayList<User> users;
    ArrayList<Boolean> selectedFlags;
    User currentUser;
	private TextView emptyText;

    /**
     * Set true each time a request is submitted.
     */
    boolean loading=false;
    Handler handler = new SeekHelpHandler(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_help);

        setupActionBar("求助好友");
        selectedFlags = new ArrayList<>();

        emptyText=(TextView)findViewById(R.id.tvSeekHelpEmpty);
        listView = (PullToRefreshListView) findViewById(R.id.lvSeekFriendHelp);
        // BOTH lets the list be pulled from the top or the bottom, and SeekHelpRefreshListener
        // receives either.
        listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        // Only refreshUsers with status 1 hides this indicator, so it stays until the first page
        // arrives.
        showLoading("加载中...");

        selectedUsers=getIntent().getParcelableArrayListExtra("SELECTED_USERS");

        initViews();

        // Status 1 asks for the first page, which replaces any list contents.
        requestUsers(1);

    }

    /**
     * Only a decoded response status of 0 is handled; any other status leaves both lists
     * unchanged. Element 1 of the reply is a JSON array string with one user object per entry.
     */
    private void parseUsers(ArrayList<User> users,int status){
        if(response == null && status == 1){
            // for no Internet connection
            doNothing();
            return;
        }
        switch (StatusDecoder.getResponseStatus(response)){
            case 0:
                if(status == 1){
                    // the friend items has ruled out the empty item
                    users.clear();
                    selectedFlags.clear();
                }
                try{
                    JSONArray resultJsonArray = new JSONArray(response);
                    String userJsonArrayString = resultJsonArray.getString(1);
                    JSONArray userJsonArray = new JSONArray(userJsonArrayString);
                    int jsonLength=userJsonArray.length();
                    if(jsonLength>0){
                        // The load-more helper is reset only when the page held users, so an empty
                        // page does not re-arm it.
                        loadingHelper.resetLoading();
                    }
                    for (int i = 0; i < jsonLength; i++) {
                        JSONObject jsonObject;
                        String userJsonString;
                        userJsonString = userJsonArray.getString(i);
                        jsonObject = new JSONObject(userJsonString);
                        User user=new User();
                        user.updateFromJson(jsonObject);
                        users.add(user);
                        selectedFlags.add(isSelected(user));
                    }
                }catch (Exception e){
                    // Users parsed before the failing entry stay in the list, with their flags.
                    Log.e("SeekHelpActivity", "getUsersFromResult, error: "
                            + e.toString());
                }
                break;
        }
    }

    private boolean isSelected(User user){
    	// contains uses User.equals, so a match depends on how User defines equality, not on
    	// object identity.
    	return selectedUsers==null ? false : selectedUsers.contains(user);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result=false;
        // Back closes the screen directly instead of calling showExitDialog; the method then
        // returns false for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }else {
            result=super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=false;
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                result=true;
                break;
            default:
                result=super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    void requestUsers(int status) {
        loading=true;
        // The status goes to the runnable so the later refreshUsers call knows whether to replace
        // or append.
        ConnectionManager.getInstance().submitTask(new SeekHelpLoadRunnable(this,status));
    }

	private void setEmptyVisible(boolean isVisible){
		if(isVisible){
			emptyText.setText(LeshangxueApplication.getInstance().getResources().getString(R.string.seek_help_empty));
			emptyText.setVisibility(View.VISIBLE);
		}else{
			emptyText.setVisibility(View.GONE);
		}
	}

    /**
     * Runs after a load: hides the empty text, creates users on first use, parses, then shows the
     * empty text again when nothing was loaded, including after a failed reply.
     */
    void refreshUsers(int status){
		setEmptyVisible(false);
        if(users==null){
            users=new ArrayList<>();
        }
        if (status==1){
            hideLoading();
        }
        parseUsers(users,status);
		if(users==null || users.size()==0){	
			setEmptyVisible(true);
		}
        updateAdapter();
        listView.j();
    }

    private void setupActionBar(String title){
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.actionbar_seek_help);
        TextView titleView=(TextView)findViewById(android.R.id.text1);
        TextView submitView=(TextView)findViewById(R.id.btnActionBarCheck);

        submitView.setOnClickListener(new SeekHelpSubmitClickListener(this));
        titleView.setOnClickListener(new SeekHelpCloseClickListener(this));
    }

    private void initViews(){
        setRefreshListener();
        initLoadingHelper();
    }

    private void setRefreshListener(){
        listView.setOnRefreshListener(new SeekHelpRefreshListener(this));
    }

    private void initLoadingHelper(){
        loadingHelper=new LoadMoreScrollListener(listView);
    }

    /**
     * The adapter is built once over the same list objects; later calls only notify it, which
     * works because the lists are changed in place and never replaced.
     */
    private void updateAdapter() {
        Log.d("SeekHelpActivity", "settingAdapter: *** " + listHelper);
        if (userAdapter == null) {
            userAdapter=new SeekFriendsAdapter(users,this,selectedFlags);
            listView.setAdapter(userAdapter);
        } else {
            userAdapter.notifyDataSetChanged();
        }
    }


    private void doNothing(){
    }


    /**
     * Asks before leaving; the confirm and cancel listeners each get this activity.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_seek_help)
                .setPositiveButton(R.string.dialog_positive,new SeekHelpDialogConfirmListener(this))
                .setNegativeButton(R.string.dialog_negative, new SeekHelpDialogCancelListener(this));
        // 创建AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
