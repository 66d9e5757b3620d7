/*
 * Shows another user's profile. onCreate reads the User parcel from the "USER" extra, fills in the
 * name and avatar at once, then submits a LoadPersonalityRunnable to ConnectionManager while a
 * spinner dialog shows. handleResult later reads resultJson, a JSON array of status, user object
 * and optional posts, and fills the counters, profile fields and post list through showUser. Click
 * listeners for following, friends and all posts are bound only after a successful load. An
 * anonymous viewer is asked to log in each time user data is shown.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.adapter.QuestionSquareListAdapter;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader2;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.view.ConstellationImageView;
import com.obtezo.zuoyeshenqi.afanti.view.FollowImageButton;
import com.obtezo.zuoyeshenqi.afanti.view.SexualImageView;
import com.obtezo.zuoyeshenqi.afanti.view.VView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalityOthersActivity extends BaseActivity {
    private ProgressDialog loadingDialog;
    private TextView questionsCountText;
    private TextView postsCountText;
    private TextView acceptsCountText;
    private TextView replyCountText;
    private TextView acceptedReplyText;
    private TextView balanceText;
    private TextView ageText;
    private TextView gradeText;
    private TextView userNameText;
    private ConstellationImageView constellationView;

    private TextView fansNumText;
    private TextView followsNumText;

    FollowImageButton followButton;
    private VView avatarView;

    private SexualImageView sexualView;

    private ListView postsList;

    private QuestionSquareListAdapter postAdapter;

    private LinearLayout friendsLayout;
    private LinearLayout newsRelatedLayout;
    private LinearLayout seeAllNewsLayout;
    private LinearLayout friendsSectionLayout;

    /**
     * Raw response read by handleResult. Nothing in this class assigns it, so it must be set
     * before handleResult runs, and null there is treated as a failed load.
     */
    String resultJson;

    private boolean hasLoaded = false;

    /**
     * Hides the view instead of showing a null value or a value containing the escaped character
     * checked here. Once hidden, the view is never made visible again in this class.
     */
    private void setTextOrHide(TextView textView, String value) {
        if (value != null && !value.contains("\u672a")) {
            textView.setText(value);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void showUser(User user) {
        if (user != null) {
            Logger.debug("test", "user info: fun:" + user.getFansNum() + ", " + user.getFollowsNum());
            ImageLoader2.displayVViewImage(
                    avatarView,
                    user.avatarUrl,
                    0,
                    user.getVFlag());

            // The balance bypasses setTextOrHide, so it is always shown, with the price_unit
            // string appended after the number.
            balanceText.setText(user.getAccountBalance() + getResources().getString(R.string.price_unit));
            setTextOrHide(ageText, user.getAge());
            setTextOrHide(gradeText, user.getGrade());
            setTextOrHide(userNameText, user.getUserName());
            Logger.debug("constellation", user.getConstellation());
            constellationView.setConstellation(user.getConstellation());
            setTextOrHide(questionsCountText, user.getTotalQuestions());
            setTextOrHide(postsCountText, user.getTotalPosts());
            setTextOrHide(acceptsCountText, user.getTotalAccepts());
            setTextOrHide(replyCountText, user.getTotalReply());
            setTextOrHide(acceptedReplyText, user.getTotalAcceptedReply());
            // Appending "" turns the counts into non-null strings, so these two views are hidden
            // only if the text contains the marker character.
            setTextOrHide(followsNumText, user.getFollowsNum() + "");
            setTextOrHide(fansNumText, user.getFansNum() + "");
            sexualView.setGender(user.getGender());

            // Runs on every successful load, so an anonymous viewer gets the login dialog after
            // the profile is filled.
            promptLoginIfAnonymous();

            followButton.updateRelation(user.getRelationType());
            // Listeners are attached only here, so before a successful load the follow button,
            // friends row and see-all row ignore taps.
            bindClickListeners(user);
        }
    }

    /**
     * The dialog is shown before the task is queued so that it covers the whole background load;
     * handleResult dismisses it.
     */
    private void loadUser(final int personalityId) {
        loadingDialog.show();
        ConnectionManager.getInstance().submitTask(new LoadPersonalityRunnable(this, personalityId));
    }

    private void bindClickListeners(User user) {
        followButton.setOnClickListener(new UserActionClickListener(this, user));
        friendsLayout.setOnClickListener(new ViewFriendsClickListener2(this, user));
        seeAllNewsLayout.setOnClickListener(new ViewPostsClickListener(this, user));
    }


    /**
     * Created during field initialisation with this activity, so it exists before onCreate runs.
     */
    Handler handler = new PersonalityOthersHandler(this);

    /**
     * Dismisses the dialog first so it closes on every outcome. A null result shows a toast, while
     * a non-zero status from StatusDecoder ends silently with no message.
     */
    final void handleResult() {
        Logger.debug("PersonalityOthersActivity", "" + resultJson);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (resultJson == null) {
            Toast.makeText(PersonalityOthersActivity.this, "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_LONG).show();
            return;
        }
        int status = StatusDecoder.getResponseStatus(resultJson);
        if (status == 0) {
            try {
                // status, user_info, posts
                JSONArray array = new JSONArray(resultJson);

                // Element 1 is itself a JSON string that is parsed a second time into the user
                // object.
                String userResult = array.getString(1);
                JSONObject userJson = new JSONObject(userResult);

                User user = new User(userJson);
                showUser(user);

                // post part
                if (array.length() > 2) {
                    // Reached only when the array has a third element. An empty post array sets no
                    // adapter and leaves newsRelatedLayout in its layout state.
                    String postStr = array.getString(2);
                    JSONArray jsonArray = new JSONArray(postStr);
                    if (jsonArray.length() > 0) {
                        ArrayList<Post> posts = new ArrayList<Post>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is read as a string and parsed again, so posts may
                            // arrive as JSON strings inside the array.
                            JSONObject postObj = new JSONObject(jsonArray.getString(i));
                            Post post = new Post(postObj);
                            posts.add(post);
                        }
                        postAdapter = new QuestionSquareListAdapter(posts,
                                PersonalityOthersActivity.this);
                        postsList.setAdapter(postAdapter);
                        newsRelatedLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Shown only when parsing got this far. Any exception above is logged and leaves
                // the friends section in its layout state, with the profile possibly already
                // filled by showUser.
                friendsSectionLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Logger.error("PersonalityOthersActivity", "processResult, error: " + e.toString());
            }
        }
    }

    private void bindViews() {
        avatarView = (VView) findViewById(R.id.imbPersonalityOthersDetailAvator);
        followButton = (FollowImageButton) findViewById(R.id.ibPersonalityRelationFollow);
        sexualView = (SexualImageView) findViewById(R.id.ivPersonalityOthersSexual);
        balanceText = (TextView) findViewById(
                R.id.tvPersonalityOthersAccountBalance);
        ageText = (TextView) findViewById(R.id.tvPersonalityOthersAge);
        gradeText = (TextView) findViewById(R.id.tvPersonalityOthersGrade);
        constellationView = (ConstellationImageView) findViewById(
                R.id.ivPersonalityOthersConstellation);
        acceptedReplyText = (TextView) findViewById(
                R.id.tvPersonalityOthersTotalAcceptedReply);
        acceptsCountText = (TextView) findViewById(
                R.id.tvPersonalityOthersTotalAccepts);
        postsCountText = (TextView) findViewById(
                R.id.tvPersonalityOthersTotalPosts);
        questionsCountText = (TextView) findViewById(
                R.id.tvPersonalityOthersTotalQuestions);
        replyCountText = (TextView) findViewById(
                R.id.tvPersonalityOthersTotalReply);
        userNameText = (TextView) findViewById(
                R.id.tvPersonalityOthersUserName);
        followsNumText = (TextView) findViewById(
                R.id.tvPersonalityOthersFollowsNum);
        fansNumText = (TextView) findViewById(R.id.tvPersonalityOthersFansNum);
        // The dialog is created here, so loadUser and handleResult depend on bindViews having run
        // first.
        loadingDialog = new ProgressDialog(PersonalityOthersActivity.this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage("\u52a0\u8f7d\u4e2d..");

        postsList = (ListView) findViewById(R.id.lvPersonalityOthersPosts);
        friendsLayout = (LinearLayout) findViewById(
                R.id.linearLayoutPersonalityOthersFriends);
        newsRelatedLayout = (LinearLayout) findViewById(
                R.id.llPersonalityNewsRelated);
        seeAllNewsLayout = (LinearLayout) findViewById(
                R.id.llPersonalityOthersSeeAllNews);
        friendsSectionLayout = (LinearLayout) findViewById(
                R.id.llPersonalityOthersFriendsSection);
    }

    private void promptLoginIfAnonymous() {
        LeshangxueApplication ins = LeshangxueApplication.getInstance();
        // Only the ANONYMOUS_USER_S state triggers the dialog, and its cancel listener is handed
        // this activity.
        if (ins.getUserState() == LoginState.ANONYMOUS_USER_S) {
            LoginDialog ld = new LoginDialog(this);
            ld.setOnCancelListener(new OnCancelFinishListener(this));
            ld.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 64 re-checks the login state. Other results are ignored, and super is
        // not called.
        if (requestCode == 64) {
            promptLoginIfAnonymous();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personality_others);

        // A missing USER extra skips bindViews entirely, so no views are bound and only the toast
        // appears.
        User user = (User) getIntent().getParcelableExtra("USER");

        if (user != null) {
            setActionBarTitle(user.getUserName());
            bindViews();

            userNameText.setText(user.getUserName());
            ImageLoader2.displayVViewImage(
                    avatarView,
                    user.avatarUrl,
                    0,
                    user.getVFlag());
            int personalityId = user.getUserId();
            // Zero counts as a valid id; only a negative id stops the load and shows the toast
            // instead.
            if (personalityId >= 0) {
                loadUser(personalityId);
            } else {
                Toast.makeText(PersonalityOthersActivity.this, "\u65e0\u6cd5\u67e5\u770b", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PersonalityOthersActivity.this, "\u65e0\u6cd5\u67e5\u770b", Toast.LENGTH_SHORT).show();
        }
    }
}
