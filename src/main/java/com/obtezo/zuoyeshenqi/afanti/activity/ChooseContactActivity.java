/*
 * Shows the device's contacts in a checkable list so the user can pick people to invite or share
 * with. onCreate reads the share type from the intent and creates the displayed list and its
 * parallel checkedStates list, handing both to ContactAdapter. It then shows a non-cancelable
 * progress dialog and starts ContactLoadTask. allContacts holds the full set and displayedContacts
 * the visible part: selectAll and filterContacts rebuild the visible part in place and reset every
 * check to false. The action bar switches between a titled view with the whole list
 * (enterSearchMode) and a search box with an emptied list (exitSearchMode).
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.adapter.ContactAdapter;
import com.obtezo.zuoyeshenqi.afanti.basicclass.ContactEntry;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareType;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

public class ChooseContactActivity extends BaseActivity {
    ProgressDialog progressDialog;
    /**
     * Starts true and is not changed in this class.
     */
    boolean firstRun = true;
    /**
     * Bound to this activity at construction.
     */
    Handler loadHandler = new ContactHandler(this);
    ArrayList<ContactEntry> allContacts, displayedContacts;
    ArrayList<Boolean> checkedStates;  // one-to-one mapping to displayedContacts,indicating the checked state of contacts list
    Context context;
    private ListView contactList;
    private Button inviteButton;
    private ImageButton clearSearchButton;
    RelativeLayout searchGroup;
    ContactAdapter contactAdapter;
    EditText searchEdit;
    /**
     * When true, onKeyDown consumes Back to restore the titled full list and then clears this
     * flag.
     */
    boolean searchActive = false;
    TextView titleView;
    private ArrayList<Boolean> pendingFlags;
    ImageButton searchButton;
    private static String logTag = "ChooseContactActivity";
    ShareType shareType;
    String shareContent;
    private static String defaultTitle = "邀请联系人";
    ImageView failedImage;

    /**
     * Copies allContacts into displayedContacts, all unchecked, or clears the displayed list.
     */
    private void selectAll(boolean checked) {
        if (checked) {
            displayedContacts.clear();
            // allContacts starts null and is not assigned in this class, so it must be filled
            // before selectAll(true) runs. ensureCapacity sizes both lists once for the copy.
            displayedContacts.ensureCapacity(allContacts.size());
            checkedStates.clear();
            checkedStates.ensureCapacity(allContacts.size());
            for (int i = 0; i < allContacts.size(); i++) {
                displayedContacts.add(allContacts.get(i));
                checkedStates.add(false);
            }
        } else {
            displayedContacts.clear();
            checkedStates.clear();
        }
        // The adapter was given these same list objects in onCreate, so they are changed in place
        // rather than reassigned, and notifyDataSetChanged redraws.
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps contacts whose name starts with the search text, case-sensitively: "Zh" keeps "Zhang"
     * but not "zhang" or "AZh". Empty text leaves the list empty rather than showing everyone.
     * checkedStates is refilled with one false per match so its size equals displayedContacts,
     * which also drops any earlier checks.
     */
    final void filterContacts() {
        displayedContacts.clear();
        checkedStates.clear();
        if (searchEdit.getText().toString().equals("")) {
            contactAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < allContacts.size(); i++) {
                if (allContacts.get(i).getName().startsWith(searchEdit.getText().toString())) {
                    displayedContacts.add(allContacts.get(i));
                }
            }
            for (int i = 0; i < displayedContacts.size(); i++) {
                checkedStates.add(false);
            }
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the title, shows the search group, hides the search button and empties the list, so
     * nothing is listed until text is typed.
     */
    final void exitSearchMode() {
        titleView.setText("");
        searchGroup.setVisibility(View.VISIBLE);
        searchEdit.setText("");
        searchButton.setVisibility(View.GONE);
        selectAll(false);
    }

    /**
     * Restores the default title, hides the search group, shows the search button and lists every
     * contact unchecked.
     */
    void enterSearchMode() {
        titleView.setText(defaultTitle);
        searchGroup.setVisibility(View.INVISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        selectAll(true);
    }

    private void initActionBar() {
        // getSupportActionBar must return a bar for this theme. The lookups below come after
        // setCustomView so the custom action-bar views exist to be found.
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView((R.layout.actionbar_choose_contact));

        // action bar components
        titleView = (TextView) findViewById(android.R.id.text1);
        searchEdit = (EditText) findViewById(R.id.etActionBarContactSearch);
        searchEdit.addTextChangedListener(new ContactSearchTextWatcher(this));
        clearSearchButton = (ImageButton) findViewById(R.id.ibActionbarClearSearch);
        clearSearchButton.setOnClickListener(new ContactClearSearchClickListener(this));
        titleView.setText(defaultTitle);
        titleView.setOnClickListener(new ContactTitleClickListener(this));
        searchButton = (ImageButton) findViewById(R.id.btnActionBarContactSearch);
        searchButton.setOnClickListener(new ContactSearchClickListener(this));
    }

    final void updateShareContent() {
        // Only ShareType.SHARE gets the sharing string. Every other value, including
        // INVITING_FRIEND, gets the invitation string.
        if (shareType == ShareType.SHARE) {
            shareContent = getResources().getString(R.string.umeng_share_content_for_share);
        } else {
            shareContent = getResources().getString(R.string.umeng_share_content_for_inviting);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);
        initActionBar();

        // Any exception while reading the extra, such as an intent with no extras, falls back to
        // INVITING_FRIEND.
        try {
            shareType = (ShareType) getIntent().getExtras().get("TYPE");
        } catch (Exception e) {
            shareType = ShareType.INVITING_FRIEND;
        }
        Logger.d("ChooseContactAction", "now share type:" + shareType.toString());
        context = this;
        displayedContacts = new ArrayList<>();
        checkedStates = new ArrayList<>();
        pendingFlags = new ArrayList<>();

        searchGroup = (RelativeLayout) findViewById(R.id.lActionbarSearchGroup);
        contactList = (ListView) findViewById(R.id.lv_contact_list);
        failedImage = (ImageView) findViewById(R.id.ivChooseContactFailed);
        inviteButton = (Button) findViewById(R.id.btnChooseContactInvite);
        inviteButton.setOnClickListener(new ContactInviteClickListener(this));

        // The same displayedContacts and checkedStates objects are shared with the adapter, so
        // later changes must mutate them in place.
        contactAdapter = new ContactAdapter(displayedContacts, context, checkedStates);
        contactAdapter.setCheckable(true);
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(new ContactItemClickListener(this));
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle((ProgressDialog.STYLE_SPINNER));
        // Back cannot dismiss this dialog, so the screen stays blocked until code calls dismiss.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在获取通讯录信息");
        progressDialog.show();
        new ContactLoadTask(this).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && searchActive) { /* back to original*/
            enterSearchMode();
            searchActive = false;
            back = true;
        }
        if (!back) {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }
}
