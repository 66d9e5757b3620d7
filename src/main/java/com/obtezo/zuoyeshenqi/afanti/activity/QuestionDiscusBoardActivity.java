/*
 * Shows one forum post's discussion thread as a pull-to-refresh list of comments, with a reply bar
 * that accepts text and an optional processed picture, plus topic sharing and post reporting.
 * onCreate reads the post from the intent, binds views, and calls loadData. loadData either
 * submits a comment-page task or a post-fetch task to ConnectionManager. Comment pages arrive as a
 * JSON string in commentsJson, which showComments turns into entries of the shared comments list
 * behind the adapter. A SharedPreferences flag per user moves from "init" to "is_first" to
 * "no_first". While it reads "is_first", the first back, home or finish shows the adopted-answer
 * share panel instead of closing.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtezo.zuoyeshenqi.afanti.adapter.QuestionDiscusBoardAdapter;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Discussion;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.fragment.GuideStepListener;
import com.obtezo.zuoyeshenqi.afanti.fragment.SharePannelDialog;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageDecodeTask;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ReportPlayerDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareContent;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareType;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Participate question discussion
 *
 */
public class QuestionDiscusBoardActivity extends BaseActivity implements GuideStepListener {

    /**
     * Taken from the POST_ID extra (default 0) unless a POST parcel is supplied, whose id then
     * wins; also used as the video id marked read in onResume.
     */
    int postId;
    /**
     * The same list object is handed to the adapter, so refreshes clear and refill it in place
     * rather than assigning a new list.
     */
    ArrayList<Discussion> comments;
    PullToRefreshListView commentList;
    QuestionDiscusBoardAdapter commentAdapter;
    /**
     * Set true by loadComments just before a page request is submitted, and back to false by
     * showComments or showLoadError once it settles.
     */
    boolean loadingMore;
    EditText replyEditText;
    ImageButton pictureButton, sendButton;
    private LinearLayout replyLayout;
    /**
     * parseComments resets this to false whenever a page has at least one entry; no shown code
     * sets it to true.
     */
    boolean noMoreComments = false;
    Handler uiHandler;
    Post post;
    /**
     * Raw page response read by parseComments; it must be set before showComments runs.
     */
    String commentsJson;
    String replyDraft;
    /**
     * Cleared by clearReplyTarget together with the adapter's reply index and the hint text.
     */
    boolean replyTargeted = false;

    /**
     * Whether the board was opened from a message
     */
    private boolean fromMessage;

    private ImageButton notFoundButton;

    /**
     * Target or result file for the reply picture; null means no picture is attached, which lets
     * updateSendButton disable sending on blank text.
     */
    String imagePath;
    Context context;
    /**
     * While true, clearReplyTarget keeps the current reply target; reset to false on a 196 result
     * or on any non-OK result other than request 64.
     */
    boolean pictureProcessing;

    /**
     * Whether user clicks the share menu
     */
    boolean shareMenuShown;

    /**
     * Share fields are overwritten by both initTopicShare and initShareData, so the onStep
     * callbacks send whichever content was built last.
     */
    UMImage shareImage;
    String shareText;
    String shareTitle;
    String shareUrl;
    ShareContent shareContent;

    private ImageView topicShareIcon;

    private boolean flagFiltered = false;

    /**
     * Share logic handler
     */
    private ShareHelper shareHelper;

    /**
     * Operation progress UI
     */
    private ProgressDialog progressDialog;

    /**
     * The handler is created here, before onCreate, and is given this activity.
     */
    public QuestionDiscusBoardActivity() {
        super();
        pictureProcessing = false;
        uiHandler = new DiscusBoardHandler(this);
        shareMenuShown = false;
    }

    /**
     * Init share data for the adopted answer share panel
     */
    @SuppressWarnings("deprecation")
    private void initShareData() {
        // Replaces any topic-share helper and content, so after the adopted panel appears every
        // share uses this adopted-answer content.
        shareHelper = new ShareHelper(this, ShareType.SHARE);
        shareTitle = "阿凡题拍照得答案";
        shareText = getResources().getString(R.string.umeng_share_my_answer_adopted);
        String targetUrl = getResources().getString(R.string.umeng_share_target_url);
        shareImage = new UMImage(this, R.drawable.pic_for_share_logl);
        shareContent = new ShareContent(shareTitle, shareImage, shareText, targetUrl);
    }

    /**
     * Without a post, only the post fetch is started here; comments are requested only once a post
     * is known.
     */
    final void loadData() {
        if (post != null) {
            loadComments(1);
        } else {
            fetchPost();
        }
    }

    final void sendReply() {
        Logger.debug("QuestionDiscusBoardActivity", "SENDING");
        ConnectionManager.getInstance().submitTask(new SubmitCommentRunnable2(this));
    }

    /**
     * Sending is off when the trimmed text is empty and no picture exists, or while the share menu
     * is shown. Example: text "  " with imagePath null gives disabled; the same text with a
     * picture path gives enabled.
     */
    final void updateSendButton() {
        boolean shouldDisable = ((replyEditText.getText() == null || replyEditText.getText().toString()
                .trim().equals("")) && (imagePath == null));

        if (shouldDisable || shareMenuShown) {
            sendButton.setEnabled(false);
        } else {

            sendButton.setEnabled(true);
        }
    }

    final void clearReplyTarget() {
        // Only resets when nothing is pending: no picture in processing, no picture path, and text
        // exactly empty. Untrimmed text of a single space keeps the target.
        if (!pictureProcessing && imagePath == null && (replyEditText.getText() == null || replyEditText.getText().toString().equals(""))) {
            Logger.debug("QuestionDiscusBoardActivity", "Clearing target");
            if (commentAdapter != null) {
                commentAdapter.setReplyIndex(-1);
            }
            replyEditText.setHint("回复楼主");
            replyTargeted = false;
        }
    }

    private void updateVideoStorage(int videoId) {
        // The local store is opened per user id, so read state is kept separately for each user.
        LocalDbHelper dbHelper = LocalDbHelper.initialize(this, "video_storage", UserInfo.getInstance().userId);
        dbHelper.markMessagesRead(videoId);
    }

    void loadComments(int pageNumber) {
        loadingMore = true;
        ConnectionManager.getInstance().submitTask(new FetchCommentsThread(this, pageNumber));
    }

    /**
     * Before any page has been shown there is no adapter, so the reload button replaces the reply
     * bar. After that the existing list stays usable and only the toast appears.
     */
    final void showLoadError() {
        loadingMore = false;
        if (commentAdapter == null) {
            notFoundButton.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.GONE);
        } else {
            replyLayout.setVisibility(View.VISIBLE);
            notFoundButton.setVisibility(View.GONE);
        }
        Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_LONG).show();
    }

    final void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否残忍的删除照片 ？");
        builder.setNegativeButton("不删除", new DismissDialogListener2(this));
        builder.setPositiveButton("坚决删除", new ClearImageDialogListener2(this));
        builder.create().show();
    }

    /**
     * Update topic share button's visibility.
     */
    final void updateTopicShareVisibility() {
        // Nothing changes until a post exists. The icon is visible only for a post with top == 1
        // and a non-empty share URL.
        if (post != null) {
            if (post.getTop() == 1 && !TextUtils.isEmpty(post.getSharedUrl())) {
                topicShareIcon.setVisibility(View.VISIBLE);
            } else {
                topicShareIcon.setVisibility(View.GONE);
            }
        }
    }

    private void fetchPost() {
        ConnectionManager.getInstance().submitTask(new FetchPostRunnable(this));
    }

    /**
     * Page 1 replaces the whole list, page 2 appends to it, and other values only reach the final
     * list call. Either way the reload button is hidden and the reply bar shown.
     */
    void showComments(int pageNumber) {
        loadingMore = false;
        notFoundButton.setVisibility(View.GONE);
        replyLayout.setVisibility(View.VISIBLE);

        if (pageNumber == 1) {
            if (comments == null) {
                comments = parseComments();
                commentAdapter = new QuestionDiscusBoardAdapter(post, comments,
                        replyEditText, QuestionDiscusBoardActivity.this);
                commentList.setAdapter(commentAdapter);
            } else {
                // Cleared and refilled rather than reassigned, because the adapter was built on
                // this same list object and is only notified.
                comments.clear();
                comments.addAll(parseComments());
                if (commentAdapter == null) {
                    commentAdapter = new QuestionDiscusBoardAdapter(post, comments,
                            replyEditText, QuestionDiscusBoardActivity.this);
                    commentList.setAdapter(commentAdapter);
                } else {
                    commentAdapter.notifyDataSetChanged();
                }
            }
        } else if (pageNumber == 2) {
            if (comments == null) {
                comments = parseComments();
                commentAdapter = new QuestionDiscusBoardAdapter(post, comments,
                        replyEditText, QuestionDiscusBoardActivity.this);
                commentList.setAdapter(commentAdapter);
            } else {
                // An empty append is how the end of the thread shows up, and the user gets the
                // no-more-comments toast. Example: 10 comments plus a page of 0 leaves 10 and
                // shows the toast.
                ArrayList<Discussion> newComments = parseComments();
                if (newComments != null) {
                    if (newComments.size() > 0) {
                        comments.addAll(newComments);
                        if (commentAdapter == null) {
                            commentAdapter = new QuestionDiscusBoardAdapter(post, comments,
                                    replyEditText, QuestionDiscusBoardActivity.this);
                            commentList.setAdapter(commentAdapter);
                        } else {
                            commentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(QuestionDiscusBoardActivity.this, getResources().getString(R.string.no_more_comments), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        commentList.j();
    }

    /**
     * Always returns a list, never null. If commentsJson cannot be parsed the list is empty. If
     * one entry fails, the entries parsed before it are kept.
     */
    private ArrayList<Discussion> parseComments() {
        ArrayList<Discussion> cmts = new ArrayList<Discussion>();
        try {
            // The second element of the response array holds the comment list
            JSONArray json = new JSONArray(commentsJson);
            // getString on a nested array yields its JSON text, which is parsed again. Example: a
            // response whose element 1 holds two objects gives two Discussion instances.
            String commentsJsonString = json.getString(1);
            JSONArray array = new JSONArray(commentsJsonString);
            int size = array.length();
            if (size > 0) {
                noMoreComments = false;
            }
            for (int i = 0; i < size; ++i) {
                String discussionString = array.getString(i);
                JSONObject discussionJson = new JSONObject(discussionString);
                Discussion discussion = new Discussion(discussionJson);
                cmts.add(discussion);
            }
        } catch (Exception e) {
            Logger.error("QuestionDiscusBoardActivity", e.toString());
        }

        return cmts;
    }

    /**
     * Show dialog to report the post.
     */
    private void showReportDialog() {
        ReportPlayerDialog reportDialog;
        // Does nothing until post is loaded. A target of 2 is reported with type 4; anything else uses
        // type 1.
        if (post == null) {
            return;
        }
        if (post.getTarget() == 2) {
            // The -1 passed as the third argument is the same in both branches; only the type
            // differs.
            reportDialog = new ReportPlayerDialog(this, post.getPostId(), -1, 4);
        } else {
            reportDialog = new ReportPlayerDialog(this, post.getPostId(), -1, 1);
        }
        reportDialog.onReportRequested();
    }

    /**
     * The FROM_QUESTION_DISCUS flag tells the panel which share it serves; button choices come
     * back through onStepOne to onStepFour.
     */
    final void showShareDialog() {
        Bundle args = new Bundle();
        args.putBoolean("FROM_QUESTION_DISCUS", true);
        args.putString("TITLE", "分享给好友");
        SharePannelDialog newFragment = SharePannelDialog.newInstance(args);
        newFragment.show(getSupportFragmentManager(), "share_in_question_discus_board");
    }

    /**
     * Uses the same fragment tag as showShareDialog but a different flag and an extra TEXT line
     * for the adopted-answer panel.
     */
    @SuppressWarnings("deprecation")
    private void showAdoptedShareDialog() {
        Bundle args = new Bundle();
        args.putBoolean("FROM_QUESTION_DISCUS_ADOPTED", true);
        args.putString("TITLE", "分享给好友");
        args.putString("TEXT", "   " + getResources().getString(R.string.umeng_pannel_adopted));
        SharePannelDialog newFragment = SharePannelDialog.newInstance(args);
        newFragment.show(getSupportFragmentManager(), "share_in_question_discus_board");
    }

    /**
     * Parse forum topic share data
     */
    final void initTopicShare() {
        shareHelper = new ShareHelper(this, ShareType.TOPIC_SHARE);
        shareUrl = post.getSharedUrl();
        shareTitle = post.getTitle();
        shareText = post.getTitle();
        Logger.debug("get share image URL: *** ", post.getSharedImageUrl() + "");
        if (post.getSharedImageUrl() == null) {
            shareImage = new UMImage(this, R.drawable.question_user_icon);
            shareContent = new ShareContent(shareTitle, shareImage, shareText, shareUrl);
            updateTopicShareVisibility();
        } else {
            new UserImageLoadTask(this).execute(post.getSharedImageUrl());
        }
    }

    /**
     * Dismisses the panel before sharing to QQ with the current helper and content.
     */
    @Override
    public void onStepOne(android.support.v4.app.DialogFragment fragmentDialog) {
        fragmentDialog.dismiss();
        shareHelper.share(SHARE_MEDIA.QQ, shareContent);
    }

    @Override
    public void onStepTwo(android.support.v4.app.DialogFragment fragmentDialog) {
        fragmentDialog.dismiss();
        shareHelper.share(SHARE_MEDIA.QZONE, shareContent);
    }

    /**
     * Steps three and four only show a toast and leave the panel open.
     */
    @Override
    public void onStepThree(android.support.v4.app.DialogFragment fragmentDialog) {
        ToastUtils.showLongToast("微信分享暂不可用");
    }

    @Override
    public void onStepFour(android.support.v4.app.DialogFragment fragmentDialog) {
        ToastUtils.showLongToast("微信分享暂不可用");
    }

    /**
     * A single dialog instance is reused across calls; each call only updates the message and
     * shows it again.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * When the adopted panel is shown here the activity stays open. Because the flag is then
     * "no_first", the next finish closes it.
     */
    @Override
    public void finish() {
        if (!showAdoptedSharePanelIfFirst()) {
            super.finish();
        } else {
            Logger.info("QuestionDiscusBoardActivity", "finish ... ");
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns true and writes "no_first" only when a post exists and this user's flag is
     * "is_first". Example: flag "init" or "no_first" returns false and leaves preferences
     * untouched.
     */
    public boolean showAdoptedSharePanelIfFirst() {
        Logger.info("QuestionDiscusBoardActivity", "into show share pannel");
        SharedPreferences sp = context.getSharedPreferences(
                "FIRST_PREFERENCES_2_0_0", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String userID = sp.getString("USER_ID", "");
        String flag = sp.getString(userID + "FIRST_ADOPTED", "init");

        if (post != null && flag.equals("is_first")) {
            initShareData();
            showAdoptedShareDialog();
            // Mark the first-adopted share panel as shown
            editor.putString(userID + "FIRST_ADOPTED", "no_first");
            editor.commit();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // The share helper sees every result first, whatever the request code.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }

        // Process results from image selection, capture and processing.
        if (resultCode == RESULT_OK) {
            // Needs imagePath to already hold a target path. The picked content is decoded with
            // bounds of 500 by 500 and written there as JPEG at quality 80. The file is then sent
            // to ProcessReplyPictureActivity under request 196.
            if (requestCode == 10) {
                if (imagePath != null) {
                    try {
                        Uri selectedImage = imageReturnedIntent.getData();
                        BufferedInputStream bis = new BufferedInputStream(getContentResolver().openInputStream(selectedImage));
                        Bitmap bmpQuestion = BitmapUtils2.decodeSampledBitmap(bis, 500, 500);
                        FileOutputStream fos = new FileOutputStream(imagePath);
                        if (bmpQuestion != null) {
                            bmpQuestion.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            fos.flush();
                        }
                        fos.close();

                        String filePath = imagePath;
                        startActivityForResult(new Intent(context,
                                ProcessReplyPictureActivity.class).putExtra("PATH", filePath),
                                196);

                    } catch (Exception e) {
                        Logger.error("QuestionDiscusBoardActivity", "processing bitmap from album, error: "
                                + e.toString());
                    }
                }
            } else if (requestCode == 12) {
                // The result is accepted only if a non-empty file exists at imagePath; otherwise
                // nothing further happens and the path stays set.
                if (imagePath != null) {
                    boolean exist = true;
                    String filePath = imagePath;

                    File file = new File(filePath);
                    if (!file.exists() || file.length() <= 0) {
                        exist = false;
                        Logger.debug("QuestionDiscusBoardActivity", "file not exists");
                    }

                    if (exist) {
                        startActivityForResult(new Intent(context,
                                ProcessReplyPictureActivity.class).putExtra("PATH", filePath),
                                196);
                    }
                }
            } else if (requestCode == 196) {
                // The processed picture replaces the earlier path. A 64 by 48 thumbnail is decoded
                // into the picture button, and sending is enabled even with empty text.
                pictureProcessing = false;
                imagePath = imageReturnedIntent.getStringExtra("COMPRESSED_PATH");
                // On success, update
                ImageDecodeTask picDecodeTask = new ImageDecodeTask(pictureButton, context);
                picDecodeTask.setTargetSize(64, 48);
                picDecodeTask.execute(imagePath);

                sendButton.setEnabled(true);
            }
        } else {
            // Any cancelled or failed result except request 64 drops the pending picture,
            // including a cancelled 196 processing step.
            if (requestCode != 64) {
                pictureProcessing = false;
                imagePath = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_discus_board);
        context = this;
        setActionBarTitle("主题");

        postId = getIntent().getIntExtra("POST_ID", 0);
        // A parcelled post, when present, overrides POST_ID and lets loading skip the post fetch.
        Post intentPost = getIntent().getParcelableExtra("POST");
        fromMessage = getIntent().getBooleanExtra("IS_FROM_MESSAGE", false);
        flagFiltered = getIntent().getBooleanExtra("FLAG_FILTERED", false);
        if (intentPost != null) {
            post = intentPost;
            postId = post.getPostId();
        }
        Logger.debug("QuestionDiscusBoardActivity", "post id is " + postId);
        // Shown before loading starts; onStop dismisses it.
        showProgressDialog("加载中...");

        if (post != null) {
            final int videoId = post.getPostId();
            LocalDbHelper dbHelper = LocalDbHelper.initialize(context, "video_storage", UserInfo.getInstance().userId);
            Logger.info("QuestionDiscusBoardActivity", "query db get somthing...");
            // The first-adopted flag is armed only here, only for a post passed in the intent, and
            // only if the flag still reads "init". An existing "no_first" is never reset.
            if (dbHelper.hasSpecialMessage(videoId)) {
                SharedPreferences sp = context.getSharedPreferences("FIRST_PREFERENCES_2_0_0", MODE_PRIVATE);
                String userID = sp.getString("USER_ID", "");
                SharedPreferences.Editor editor = sp.edit();
                String flag = sp.getString(userID + "FIRST_ADOPTED", "init");
                if (flag.equals("init")) {
                    editor.putString(userID + "FIRST_ADOPTED", "is_first");
                    editor.commit();
                }
            }
        }

        // Watch layout changes of the root view
        final View rootView = findViewById(R.id.relativeLayoutActivityQuestionDiscusBoardRoot);
        // The listener receives the root view so it can react to layout changes such as the
        // keyboard opening.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener2(this, rootView));

        commentList = (PullToRefreshListView) findViewById(R.id.lvQuestionDiscusBoard);
        replyLayout = (LinearLayout) findViewById(R.id.linearLayoutQuestionDiscusBoardReply);
        pictureButton = (ImageButton) findViewById(R.id.imbActivityQuestionDiscusBoardPicture);
        sendButton = (ImageButton) findViewById(R.id.imbActivityQuestionDiscusBoardSend);
        replyEditText = (EditText) findViewById(R.id.etActivityQuestionDiscusBoardBottom);
        notFoundButton = (ImageButton) findViewById(R.id.imbQuestionDiscusBoardNotFound);
        topicShareIcon = (ImageView) findViewById(R.id.ib_topicShare);
        // commentAdapter is still null at this point; showComments sets the real adapter once a
        // page arrives.
        commentList.setAdapter(commentAdapter);
        // BOTH lets the list be pulled from either end, for a refresh or for the next page.
        commentList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);

        // Runs before the listeners below are attached, but results come back through background
        // tasks.
        loadData();

        // Parse forum topic share data
        if (post != null) {
            // Only a post from the intent gets topic share data here.
            initTopicShare();
        }

        // Listeners
        commentList.setOnScrollListener(new DiscusBoardScrollListener(this));
        commentList.setOnRefreshListener(new DiscusBoardRefreshListener(this));
        pictureButton.setOnClickListener(new AttachImageClickListener(this));
        replyEditText.addTextChangedListener(new ReplyTextWatcher(this));
        sendButton.setOnClickListener(new SubmitClickListener2(this));
        notFoundButton.setOnClickListener(new ReloadClickListener2(this));
        topicShareIcon.setOnClickListener(new ButtonClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.report_post_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the share-menu state and re-enables sending if appropriate. The
        // adopted panel can then consume the key so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shareMenuShown) {
                shareMenuShown = false;
                updateSendButton();
            }

            if(!showAdoptedSharePanelIfFirst()) {

            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, R.id.home and text1 are treated alike: the adopted panel may consume the press.
        // Otherwise the superclass handles it.
        if (item.getItemId() == android.R.id.home
                || item.getItemId() == R.id.home
                || item.getItemId() == android.R.id.text1) {
            if (!showAdoptedSharePanelIfFirst()) {

            } else {
                return true;
            }
        } else if (item.getItemId() == R.id.action_report_post) {
            showReportDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the picture path saved in onSaveInstanceState so a pending result can still
        // find its file after recreation.
        imagePath = savedInstanceState.getString("GENERATED_IMAGE_PATH");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from another screen always clears the share-menu state before the send button
        // is re-evaluated.
        shareMenuShown = false;
        updateSendButton();

        Logger.debug("QB", "filePath:" + imagePath);
        // With no POST_ID extra and no post this marks id 0.
        updateVideoStorage(postId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so that a recreated activity still has the picture path when a pending result
        // comes back.
        outState.putString("GENERATED_IMAGE_PATH", imagePath);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any open progress dialog is closed whenever the activity stops.
        dismissProgressDialog();
    }
}
