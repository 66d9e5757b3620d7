/*
 * Shows one question, or one post with its paged reply thread, and handles the actions around it:
 * favoriting, sharing, replying with text or a picture, and resubmitting a question with a grade
 * and subject. onCreate reads the Question and Post extras, builds a QuestionDetailAdapter, lays
 * out the bottom options bar from the question's status and, for a post, starts loading reply page
 * 1 through ConnectionManager. Loaded pages are applied by applyLoadedData or onLoadFailed, and
 * favorite responses by handleCollectionResult. Grade and subject are re-read from one
 * SharedPreferences file each time they are used, and the same file holds the per-user
 * first-answer flags. The back key and the up button first close the sliding submit view, then may
 * show a share or login dialog instead of finishing.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtezo.zuoyeshenqi.afanti.adapter.QuestionDetailAdapter;
import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.QuestionListManager;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Discussion;
import com.obtezo.zuoyeshenqi.afanti.fragment.GuideStepListener;
import com.obtezo.zuoyeshenqi.afanti.fragment.SharePannelDialog;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.network.StatusResult;
import com.obtezo.zuoyeshenqi.afanti.sync.CollectionSynchronizer;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageDecodeTask;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.PointManager;
import com.obtezo.zuoyeshenqi.afanti.utils.QuestionSubmitHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.ScreenUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareContent;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.ShareType;
import com.obtezo.zuoyeshenqi.afanti.utils.SubjectIconMapper;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.view.AwesomeFilterView;
import com.obtezo.zuoyeshenqi.afantix.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailActivity extends com.obtezo.zuoyeshenqi.afanti.activity.BaseActivity implements AbsListView.OnScrollListener, GuideStepListener {

    /**
     * Static, so one value is shared by every instance; animateSubmitView uses it as the available
     * height when it is positive and otherwise falls back to the screen height minus 80dp.
     */
    public static int activityRootHeight;

    private final String TAG = "QuestionDetailActivity";
    /**
     * Holds the application context from onCreate; the database helpers and the intents to
     * ProcessReplyPictureActivity use it.
     */
    Context context;
    FrameLayout rootLayout;

    //UI related
    View submitView;
    ImageView submitStatusView;
    /**
     * True from showSubmitViewIfNeeded until removeSubmitView; it stops the overlay from being
     * added twice and makes the back key close the overlay instead of leaving.
     */
    private boolean submitViewShown;
    private ProgressDialog progressDialog;
    private AnswerReceiver answerReceiver;
    private ShareContent mShareContent;
    private ShareHelper mShareHelper;
    private ArrayList<Integer> pendingIds = new ArrayList<>();

    private LinearLayout replyLayout;
    EditText replyEditText;
    ImageButton sendButton;
    ImageButton pictureButton;
    /**
     * Cleared after a processed picture returns or a picture request is cancelled;
     * clearReplyTarget resets the reply position only while this is false.
     */
    boolean replyTargetSet = false;
    PullToRefreshListView listView;

    //options bar
    private LinearLayout filterLayout;
    private LinearLayout optionsLayout;
    private LinearLayout submitLayout;
    private LinearLayout cameraLayout;
    private TextView gradeSubjectView;
    private Button submitButton;
    private Button cameraButton;
    private TextView answerIncorrectView;


    //collect state: 0 not collected, 1 collected
    int collectState = 0;
    private ImageButton notFoundButton;
    /**
     * Raw text of the last reply-page response, read by parseReplies: a JSON array whose element
     * at index 1 is itself a JSON array of reply objects.
     */
    String responseJson;
    ArrayList<Discussion> replies;
    QuestionDetailAdapter adapter;

    //basic data and objects
    Handler handler;
    private ImageButton mFavoriteBtn; //收藏按钮

    Question question;
    Post post;
    String placeholderText;
    /**
     * Path of the picture attached to the pending reply; when it is non-null it counts as input
     * for updateSendButton, and it survives recreation through onSaveInstanceState.
     */
    String generatedImagePath;

    //flags and stuff
    private boolean isFromFavorite = false;
    /**
     * Set after a scroll to the end starts the next page, and cleared by parseReplies only when a
     * page holds at least one reply; an empty page leaves it set, so no further automatic load
     * happens.
     */
    private boolean loadingMore = false;
    private boolean loading = false;
    boolean inputLocked = false;
    boolean endReached = false;
    /**
     * This preference file holds FILTERED_GRADE, FILTERED_SUBJECT, USER_ID and the first-answer
     * and first-accept flags read on back navigation.
     */
    private static final String SHARED_PREFERENCE_NAME = "FIRST_PREFERENCES_2_0_0";
    private static final String IS_FROM_FAVORITE = "IS_FROM_FAVORITE";
    private static final String ANONYMOUS_FIRST_GET_ANSWER = "ANONYMOUS_FIRST_GET_ANSWER";
    private static final String USER_ID = "USER_ID";

    /**
     * Created only by setupOptionButtons, and only when the question qualifies for resubmission
     * and a subject preference exists; refreshFilterInfo updates it only when it is non-null.
     */
    private QuestionSubmitHelper submitFilter;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public QuestionDetailActivity() {
        handler = new DetailMessageHandler(this);
    }

    /**
     * A missing active network counts as unavailable, so a device with no connection skips the
     * reward and login prompts in handleBackAction.
     */
    private boolean isNetworkAvailable() {
        Context context = QuestionDetailActivity.this;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info == null ? false : info.isAvailable();
    }

    /**
     * 删除提交栏
     */
    final void removeSubmitView() {
        // After the overlay leaves, the adapter's status rows become visible again and blur is
        // turned off, then the options bar is re-read from preferences so it shows the grade and
        // subject that are now stored.
        if (submitViewShown && submitView != null) {
            submitView.clearAnimation();
            Logger.debug(TAG, "removing submitView");
            rootLayout.removeView(submitView);
            submitViewShown = false;
            updateAdapterState(false);
            refreshFilterInfo();
        }
    }

    /**
     * 刷新界面上 年级和科目信息
     */
    private void refreshFilterInfo() {

        // Label and icon change only when both values are stored; if either one is missing, the
        // label keeps whatever it showed before.
        String s = getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString("FILTERED_SUBJECT", null);
        String g = getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString("FILTERED_GRADE", null);

        if (g != null && s != null) {
            gradeSubjectView.setText(g + " " + s);
            gradeSubjectView.setBackgroundResource(SubjectIconMapper.getSubjectIconRes(s));
        }

        // The helper's grade falls back to the profile grade when none is stored, while its
        // subject is set even when it is null.
        if (submitFilter != null) {
            if (g != null) {
                submitFilter.setGrade(g);
            } else {
                submitFilter.setGrade(UserInfo.getInstance().getGrade());
            }
            submitFilter.setSubject(s);
        }
    }


    /**
     * 返回时判断是否是首次得到答案或首次采纳
     * @return true 弹出了分享Dialog；false 未弹出
     */
    final boolean checkFirstAnswerReward() {
        // Flag keys are prefixed with the stored user id, so user "42" reads "42FIRST_GET_ANSWER";
        // the "init" default means the key was never written, and only an explicit "is_first"
        // value triggers the prompt.
        String userId = preferences.getString(USER_ID, "");
        String FIRST_GET_ANSWER = preferences.getString(userId + "FIRST_GET_ANSWER", "init");
        String FIRST_ACCEPTE = preferences.getString(userId + "FIRST_ACCEPT", "init");
        // The question branch is tested first, so when both conditions hold only the answer flag
        // is consumed on this press and the accept flag waits for a later back press.
        if (question != null && question.getAnswerState() == 1 && FIRST_GET_ANSWER.equals("is_first")) {
            //普通用户，解决了一道问题
            editor.putString(userId + "FIRST_GET_ANSWER", "no_first");
            editor.commit();
            Logger.info(TAG, "normal user first get answer");
            shareToFriend("   解决了一道难题！告诉小伙伴们~");
            return true;
        } else if (post != null && post.getPostStatus().isChecked() == 1 && FIRST_ACCEPTE.equals("is_first")) {
            //普通用户，采纳了回复
            editor.putString(userId + "FIRST_ACCEPT", "no_first");
            editor.commit();
            Logger.info(TAG, "normal user first accepte somebody");
            shareToFriend("   解决了一道难题！告诉小伙伴们~");
            return true;
        }

        Logger.info(TAG, "normal user normal return");
        return false;
    }

    /**
     * 判断是否需要出现筛选界面，需要时延迟弹出
     */
    final void scheduleFilterPrompt() {
        // The prompt is scheduled only for a loaded question whose status index is above 1 and
        // status code at most 10000, while grade or subject is still missing from preferences;
        // ReloadRunnable2 runs one second later.
        if (question != null &&
                question.getState() != null &&
                question.getStatus().index > 1 &&
                question.getStatusCode() <= 10000 &&
                (getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString("FILTERED_GRADE", null) == null
                        || getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString("FILTERED_SUBJECT", null) == null))
            handler.postDelayed(new ReloadRunnable2(this), 1000L);
    }

    final void showSubmitViewIfNeeded() {
        // The overlay is used only in question mode (no post) with a status index above 0; the
        // flag is set before adding so repeated calls never stack views.
        if (!submitViewShown && post == null && question != null && question.getStatus().index > 0) {
            //Question detail page
            submitViewShown = true;
            addSubmitView();
            animateSubmitView();
        }
    }

    private void addSubmitView() {

        LayoutInflater inflater = LayoutInflater.from(this);
        submitView = inflater.inflate(R.layout.submit_view, null);
        submitStatusView = (ImageView) submitView.findViewById(R.id.ivSubmitViewStatus);

        Button confirmButton = (Button) submitView.findViewById(R.id.btnSubmitViewConfirm);
        ImageView dismissImage = (ImageView) submitView.findViewById(R.id.ivDismissRow);
        AwesomeFilterView internalFilter = (AwesomeFilterView) submitView.findViewById(R.id.afvSubmitViewFilter);

        // This helper is separate from submitFilter and is bound to the overlay's own confirm
        // button and filter view, using the same user type 1 as the options-bar helper.
        QuestionSubmitHelper questionSubmitFilter = new QuestionSubmitHelper(question, confirmButton, this);
        questionSubmitFilter.setUserType(1);

        // The grade and subject are taken the same way as in refreshFilterInfo: stored grade or
        // profile grade, and stored subject even if null.
        String g = getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString("FILTERED_GRADE", null);
        if (g != null)
            questionSubmitFilter.setGrade(g);
        else
            questionSubmitFilter.setGrade(UserInfo.getInstance().getGrade());

        String s = getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString("FILTERED_SUBJECT", null);
        questionSubmitFilter.setSubject(s);
        questionSubmitFilter.setFilterView(internalFilter);

        dismissImage.setOnClickListener(new RetryClickListener(this));
        questionSubmitFilter.setCallback(new SubmitCallback(this));

        // The overlay is full width and pinned to the bottom of the FrameLayout root, so the
        // translationY animation moves it up from below.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        submitView.setLayoutParams(lp);
        Logger.debug(TAG, "addSubmitView");
        rootLayout.addView(submitView);
    }

    final boolean isPaidQuestion() {
        // Uses the error code, while the layout code tests the status code; both count values up
        // to 10000 as qualifying.
        return question != null && question.getStatus().index > 1 && question.getErrorCode() <= 10000;
    }

    private void animateSubmitView() {

        // The 40dp margin is used twice in the fallback, giving screen height minus 80dp when the
        // root height is unknown.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int availableSpace;
        Logger.debug(TAG, "activityRootHeight is " + activityRootHeight);
        if (activityRootHeight > 0) {
            availableSpace = activityRootHeight;
        } else {
            availableSpace = ScreenUtils.getScreenHeight(this) - 2 * margin;
        }

        // Dip values are converted to pixels, but the extra 200 is added in raw pixels. At density
        // 2 with a root height of 1000: submitHeight 834, unpaidConfirmHeight 454+200=654, and
        // distance 654-(1000-834)=488.
        int submitHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 417, getResources().getDisplayMetrics());
        int unpaidConfirmHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 227, getResources().getDisplayMetrics());
        unpaidConfirmHeight += 200;
        int distance = 0;
        // An unpaid question keeps distance 0, so the overlay ends fully shown; a paid one stops
        // 488px lower in the example above, leaving only its top part visible.
        if (isPaidQuestion()) {
            distance = unpaidConfirmHeight - (availableSpace - submitHeight);
        }

        Logger.debug(TAG, "distance is " + distance);
        if (isPaidQuestion()) {
            submitStatusView.setVisibility(View.INVISIBLE);
        }
        // The adapter is told the overlay is open before the slide, so rows hide their status and
        // get refreshed 200ms later.
        updateAdapterState(true);

        // The slide runs over 500ms from a full overlay height below the resting position up to
        // distance; QuestionSlideAnimator is handed the same distance.
        com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(submitView, "translationY", new float[]{submitHeight, distance});
        if (isPaidQuestion()) {
        }
        animator.setDuration(500);
        animator.start();
        animator.addListener(new QuestionSlideAnimator(this, distance));
    }

    private void prepareShare() {
        // Builds default share content: the resource URL unless the question, or else the post,
        // has a non-empty share URL. One of question or post must be set, because the post branch
        // is taken whenever question is null.
        mShareHelper = new ShareHelper(this, ShareType.SHARE);
        String shared_url = getResources().getString(R.string.umeng_share_target_url);
        boolean is_question = question != null;
        String temp_url = is_question ?
                question.getShareUrl() : post.getShareUrl();
        if (temp_url != null && !temp_url.equals("")) {
            shared_url = temp_url;

        }
        Logger.debug("shared_url", "isQuestion? " + is_question + ", shared_url:" + temp_url + " target_url:" + shared_url);
        UMImage share_picture = new UMImage(this, R.drawable.pic_for_share_logl);
        String shared_content;
        if (question != null && question.getAnswerState() == 1) {
            shared_content = getResources().getString(R.string.umeng_share_with_answer);
        } else {
            shared_content = getResources().getString(R.string.umeng_share_without_answer);
        }
        // fillShareContent later overwrites these fields in place, but only when the item has its
        // own share URL.
        mShareContent = new ShareContent("阿凡题拍照得答案", share_picture, shared_content, shared_url);
    }

    /**
     * 查询本地的收藏记录
     */
    Collection queryCollection(Question q, Post p) {
        // Opens the local database for the current user id and looks up a favorite record matching
        // the question or post.
        LocalDbHelper lDbHelper = LocalDbHelper.initialize(context, context.getResources().getString(R.string.db_name), UserInfo.getInstance().getUserId());
        return lDbHelper.findCollectionByQuestionOrPost(q, p);
    }

    void handleCollectionResult(Message msg) {
        // msg.obj carries the response text, or null when the request failed; arg1 is the mode,
        // where 1 means removing from favorites and any other value means adding, and each failure
        // path shows the toast for that mode.
        String responseJson=(String)msg.obj;
        StatusResult statusResult;
        int mode = msg.arg1;
        if (responseJson == null) {
            if (mode == 1) {
                ToastUtils.showLongToast("移出错题本失败,请检查网络");
            } else {
                ToastUtils.showLongToast("收藏到错题本失败,请检查网络");
            }
            return;
        }
        // A response that cannot be decoded, or that has any status other than 0, ends with the
        // failure toast and leaves collectState unchanged.
        statusResult = StatusDecoder.getStatusResult(responseJson);
        if (statusResult != null) {
            int status = statusResult.getStatus();
            String message = statusResult.getMessage();
            switch (status) {
                case 0:
                    String data;
                    try {
                        // Element 1 of the response array is a JSON object string; server times
                        // are in seconds and are scaled to milliseconds, so create_time 1500
                        // becomes 1500000.
                        JSONArray jsonArray = new JSONArray(responseJson);
                        if (jsonArray.length() >= 2) {
                            data = jsonArray.getString(1);
                            JSONObject dataObj = new JSONObject(data);
                            long noteId = dataObj.getLong("note_id");
                            long createTime = dataObj.getLong("create_time") * 1000;
                            long updateTime = dataObj.getLong("update_time") * 1000;
                            dataObj.getInt("status");

                            Context context = LeshangxueApplication.getInstance();
                            // Removal only marks the local record deleted and hands it to the
                            // synchronizer; if no local record has that note id, nothing is
                            // stored, but the toast and state change below still happen.
                            if (msg.arg1 == 1) {
                                // 移出错题本
                                LocalDbHelper lDbHelper = LocalDbHelper.initialize(context, context.getResources().getString(R.string.db_name), UserInfo.getInstance().userId);
                                Collection collection = lDbHelper.findCollectionByNoteId(noteId);
                                if (collection != null) {
                                    collection.setLocalCreateTime(createTime);
                                    collection.setLocalUpdateTime(updateTime);
                                    collection.setDeleteFlag(1);
                                    CollectionSynchronizer.getInstance().updateCollection(collection);
                                }
                            } else {
                                // 收藏到错题本
                                Collection collection = new Collection();
                                collection.setNoteId(noteId);
                                collection.setCreateTime(createTime);
                                collection.setUpdateTime(updateTime);
                                collection.setLocalCreateTime(createTime);
                                collection.setLocalUpdateTime(updateTime);
                                collection.setSyncStatus(2);
                                collection.setUser(UserInfo.getInstance());
                                collection.setDeleteFlag(0);
                                // The source always includes bit 2 and adds bit 4 when a post is shown,
                                // giving 6 for a post and 2 for a question alone.
                                int type = 2;
                                if (post != null) {
                                    type |= 4;
                                }
                                collection.setNoteSource(type);

                                // Post fields are applied after question fields, so when both
                                // exist the subject and grade come from the post.
                                if (question != null) {
                                    collection.setQuestion(question);
                                    collection.setSubject(question.getSubject());
                                    collection.setGrade(question.getGrade());
                                }
                                if (post != null) {
                                    collection.setPost(post);
                                    collection.setSubject(post.getSubject());
                                    collection.setGrade(post.getGrade());
                                }

                                CollectionSynchronizer.getInstance().updateCollection(collection);
                            }
                        }
                        // Runs even when the response array has fewer than two elements; the state
                        // flips as 1 - mode, so removal (1) gives 0 and adding (0) gives 1.
                        ToastUtils.showShortToast(message);
                        setCollectState(1 - mode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    if (mode == 1) {
                        ToastUtils.showLongToast("移出错题本失败,请检查网络");
                    } else {
                        ToastUtils.showLongToast("收藏到错题本失败,请检查网络");
                    }
                    break;
            }
        } else {
            if (mode == 1) {
                ToastUtils.showLongToast("移出错题本失败,请检查网络");
            } else {
                ToastUtils.showLongToast("收藏到错题本失败,请检查网络");
            }

        }
    }

    /**
     * 填充分享内容，只有问题或帖子有自己的分享链接时才填充
     * @param shareTarget
     */
    private void fillShareContent(SHARE_MEDIA shareTarget) {
        // If the item has no share URL of its own, the buffer still gets the default URL but
        // nothing is written, and the content built by prepareShare is used as it is.
        StringBuffer shared_url = new StringBuffer();
        if (appendShareUrl(shared_url)) {
            Logger.debug("shared_url", "shared_url is: " + shared_url);
            String shared_content;
            if (question != null && question.getAnswerState() == 1) {
                shared_content = getResources().getString(R.string.umeng_share_with_answer);
            } else {
                shared_content = getResources().getString(R.string.umeng_share_without_answer);
            }

            // The image path comes from the question, else from the post, else from the question
            // linked to the post; if no file exists at that path, the bundled share picture is
            // used.
            String img_url = "";
            if (question != null) {
                img_url = question.getImagePath();
            } else if (post != null) {
                String post_img_url = post.getImagePath();
                if (post_img_url != null) {
                    img_url = post_img_url;
                } else {
                    Question q = QuestionListManager.getInstance().findQuestionByPost(post, this);
                    if(q != null) {
                        img_url = q.getImagePath();
                    }
                }
            }
            Logger.debug("img_url", img_url);
            File f = new File(img_url);
            UMImage share_picture;
            if (f.exists()) {
                share_picture = new UMImage(this, f);
            } else {
                share_picture = new UMImage(this, R.drawable.pic_for_share_logl);
            }

            mShareContent.image = share_picture;
            mShareContent.title = "阿凡题拍照得答案";
            mShareContent.text = shared_content;
            mShareContent.targetUrl = shared_url.toString();
        }
    }

    /**
     * 追加分享链接，问题或帖子没有自己的链接时使用默认链接
     * @param stringBuffer
     * @return 是否使用了问题或帖子自己的链接
     */
    private boolean appendShareUrl(StringBuffer stringBuffer) {
        boolean is_question;
        // The buffer always receives exactly one URL; the return value is true only when it is the
        // item's own link.
        String shared_url = getResources().getString(R.string.umeng_share_target_url);
        String temp_url = null;
        if (question != null) {
            temp_url = question.getShareUrl();
        } else if (post != null) {
            temp_url = post.getShareUrl();
        }
        if (temp_url != null && !temp_url.equals("")) {
            stringBuffer.append(temp_url);
            is_question = true;
        } else {
            stringBuffer.append(shared_url);
            is_question = false;
        }
        return is_question;
    }

    /**
     * 设置收藏状态并更新图标
     * @param c
     */
    void setCollectState(int c) {
        // 0 shows the collect icon; any other value shows the decollect icon.
        collectState = c;
        if (c == 0) {
            mFavoriteBtn.setImageResource(R.drawable.selector_collect);
        } else {
            mFavoriteBtn.setImageResource(R.drawable.selector_decollect);
        }
    }

    /**
     * 根据提交栏是否打开更新列表的显示状态
     *
     * @param submitViewOpened
     */
    private void updateAdapterState(boolean submitViewOpened) {
        // Closing always shows status rows and removes blur at once; opening hides status only for
        // unpaid questions and leaves the rest to AdapterRefreshRunnable, posted 200ms later.
        if (adapter != null) {
            if (!submitViewOpened) {
                adapter.setStatusVisibility(View.VISIBLE);
            } else if (!isPaidQuestion()) {
                adapter.setStatusVisibility(View.INVISIBLE);
            }
            if (submitViewOpened) {
                handler.postDelayed(new AdapterRefreshRunnable(this), 200);
            } else {
                adapter.setBlurred(false);
            }
        }
    }


    void loadPageData( int page) {
        // loading is set before the task is queued and cleared by applyLoadedData or onLoadFailed.
        loading = true;
        ConnectionManager.getInstance().submitTask(new CommentLoadThread(this,page));
    }

    void applyLoadedData(int page) {
        // The reply bar check uses the adapter as it was before this page, so the very first page
        // keeps the bar as onCreate left it.
        hideProgress();
        notFoundButton.setVisibility(View.GONE);
        if (adapter != null && adapter.getTabType() == 0) {
            replyLayout.setVisibility(View.VISIBLE);
        }
        loading = false;



        // Page 1 replaces the reply list and the adapter, dropping any replies shown before; any
        // page number other than 1 or 2 only resets the loading UI.
        if (page == 1) {
            replies = parseReplies();
            adapter = new QuestionDetailAdapter(post, replies, listView, optionsLayout, replyLayout, replyEditText, isFromFavorite, this);
            //replies is not null
            listView.setAdapter(adapter);
        } else if (page == 2) {
            // When no first page exists yet, page 2 builds the list from scratch; otherwise it
            // appends, and an empty page shows the no-more-comments toast and changes nothing.
            if (replies == null) {
                replies = parseReplies();
                adapter = new QuestionDetailAdapter(post, replies, listView, optionsLayout, replyLayout, replyEditText, isFromFavorite, this);
                //replies is not null
                listView.setAdapter(adapter);
            } else {
                ArrayList<Discussion> newReplies = parseReplies();
                if (newReplies != null) {
                    if (newReplies.size() > 0) {
                        replies.addAll(newReplies);
                        if (adapter == null) {
                            adapter = new QuestionDetailAdapter(post, replies, listView, optionsLayout, replyLayout, replyEditText, isFromFavorite, this);
                            //replies is not null
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.no_more_comments), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
        listView.j();

    }

    /**
     * 匿名用户首次得到答案时弹出登录弹窗
     * @param backgroundResource
     */
    void showAnonymousAnswerDialog(int backgroundResource) {
        // Runs only while the activity is resumed (stateFlag) and the user is anonymous; the flag
        // is committed false first, so the login dialog appears once, and a resource of 0 keeps
        // the dialog's own background.
        if (LeshangxueApplication.stateFlag && LeshangxueApplication.getInstance().getUserState() == LoginState.ANONYMOUS_USER_S) {
            editor.putBoolean(ANONYMOUS_FIRST_GET_ANSWER, false);
            editor.commit();
            LoginDialog loginDialog = new LoginDialog(this);
            if (backgroundResource != 0) {
                loginDialog.setBackground(backgroundResource);
            }
            loginDialog.show();
        }
    }

    final void setupActionBar(String title) {
        // Must run after question and post are read, because the favorite lookup and the topic
        // check use them.
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);


        actionBar.setCustomView(R.layout.actionbar_question_detail);
        TextView tvTitle = (TextView) findViewById(android.R.id.text1);
        tvTitle.setText(title);
        tvTitle.setOnClickListener(new BackClickListener(this));

        ImageButton mShareBtn = (ImageButton) findViewById(R.id.btnActionBarShare);
        mShareBtn.setOnClickListener(new ShareClickListener(this));

        mFavoriteBtn = (ImageButton) findViewById(R.id.btnActionBarMyFavorite);

        Collection questionCollection = LocalDbHelper.initialize(getApplicationContext(), getResources().getString(R.string.db_name), UserInfo.getInstance().getUserId()).findCollectionByQuestionOrPost(question, post);
        // A record flagged deleted counts as not collected, matching the removal path in
        // handleCollectionResult.
        if (questionCollection == null || questionCollection.getDeleteFlag() == 1) {
            mFavoriteBtn.setImageResource(R.drawable.selector_collect);
            collectState = 0;
        } else {
            mFavoriteBtn.setImageResource(R.drawable.selector_decollect);
            collectState = 1;
        }

        Logger.debug(TAG, "question: " + (question == null ? null : question.getId()) + " post: " + (post == null ? null : post.getId()) + " collection: " + (questionCollection == null ? null : questionCollection.getId() + " " + questionCollection.getDeleteFlag()));

        //收藏夹不显示分享按钮
        if (isFromFavorite) {
            mShareBtn.setVisibility(View.GONE);
        }

        mFavoriteBtn.setOnClickListener(new CollectClickListener(this));

        //主题帖不显示收藏按钮
        if (isTopicOnly()) {
            mFavoriteBtn.setVisibility(View.INVISIBLE);
            tvTitle.setText("主题");
        }
    }

    /**
     * 判断是否是来自收藏
     */
    private void readFavoriteFlag() {
        Intent i = getIntent();
        // A missing extra defaults to false, which keeps the share button and the options bar.
        isFromFavorite = i.getBooleanExtra(IS_FROM_FAVORITE, false);
    }

    /**
     * 设置底部选项栏按钮的点击事件
     */
    private void setupOptionButtons() {
        // The submit button gets the submit helper only for a qualifying question with a stored
        // subject; otherwise it gets DetailRefreshClickListener instead.
        filterLayout.setOnClickListener(new RefreshClickListener(this));
        cameraButton.setOnClickListener(new RetakeClickListener(this));

        String preferenceSubject = getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString("FILTERED_SUBJECT", null);
        if (question != null && question.getStatus().index > 1 && question.getErrorCode() <= 10000 && preferenceSubject != null) {
            submitFilter = new QuestionSubmitHelper(question, submitButton, this);
            submitFilter.setUserType(1);
            refreshFilterInfo();
            submitFilter.setCallback(new PostSubmitForwarder(this));
        } else {
            submitButton.setOnClickListener(new DetailRefreshClickListener(this));
        }
    }

    /**
     * 是否只是主题帖
     */
    private boolean isTopicOnly() {
        // When a post is present its flag decides; otherwise a missing question counts as not a
        // topic.
        return post != null ? post.isTopic() : question != null && question.isTopic();
    }

    final void syncCollection() {
        // Each toggle starts a new thread with the current collectState; in post mode the id sent
        // is the post's question id.
        if (question != null) {
            int items_id = question.getId();
            new Thread(new QuestionDetailFetchTask(this, items_id, collectState)).start();
        } else {
            int collectId = post.getQuestionId();
            new Thread(new QuestionDetailFetchTask(this, collectId, collectState)).start();
        }
    }

    /**
     * 弹出删除照片的确认框
     */
    final void showDeleteDialog() {

        // The negative button only dismisses, and the positive one goes to
        // ClearImageDialogListener.
        AlertDialog.Builder customizedDialog = new AlertDialog.Builder(QuestionDetailActivity.this);
        customizedDialog.setMessage("是否残忍的删除照片 ？");
        customizedDialog.setNegativeButton("不删除", new DismissDialogListener(this));
        customizedDialog.setPositiveButton("坚决删除", new ClearImageDialogListener(this));
        AlertDialog temp = customizedDialog.create();
        temp.show();

    }

    final void sendReply() {
        Logger.debug(TAG, "SENDING");
        // The send runs as a ConnectionManager task rather than on the UI thread.
        ConnectionManager.getInstance().submitTask(new SubmitCommentRunnable(this));

    }

    private void saveHistory() {
        // Records the question, or the post plus its linked question, in local history with the
        // value 5, marks the history point and releases the database; both back paths call it
        // before deciding whether to leave.
        Context context = getApplicationContext();
        LocalDbHelper lDbHelper = LocalDbHelper.initialize(context, getResources().getString(R.string.db_name), UserInfo.getInstance().userId);
        if (question != null) {
            lDbHelper.addQuestionHistory(question, 5);
        } else if (post != null) {
            lDbHelper.addPostHistory(post, question, 5);
            Question tempQuestion = QuestionListManager.getInstance().findQuestionByPost(post, getApplicationContext());
            if (tempQuestion != null) {
                lDbHelper.addQuestionHistory(tempQuestion, 5);
            }
        }
        PointManager.getInstance().getPoint("LITTLE_POINT_QUESTION_HISTORY").mark();
        lDbHelper.releaseDatabase();
    }

    /**
     * 根据屏幕尺寸布局底部选项栏
     */
    final void layoutOptions() {
        if (isFromFavorite) {
            optionsLayout.setVisibility(View.INVISIBLE);
        } else {
            // Sizes come from the screen width: at 1080px, wide buttons are 900px with 90px side
            // margins, small buttons are 450px with a 45px left margin, and small buttons are
            // three quarters of 48dp tall.
            int x_size = ScreenUtils.getScreenWidth(this);
            int y_size = ScreenUtils.dpToPx(48, this);

            int button_size_x = x_size * 5 / 12;
            int button_size_y = y_size * 3 / 4;

            LinearLayout.LayoutParams smaller_button_paras = new LinearLayout.LayoutParams(button_size_x, button_size_y);
            LinearLayout.LayoutParams bigger_button_paras = new LinearLayout.LayoutParams(x_size * 5 / 6, ScreenUtils.dpToPx(45, this));

            smaller_button_paras.bottomMargin = ScreenUtils.dpToPx(6, this);
            smaller_button_paras.topMargin = ScreenUtils.dpToPx(6, this);


            smaller_button_paras.leftMargin = x_size / 24;

            bigger_button_paras.leftMargin = x_size / 12;
            bigger_button_paras.rightMargin = bigger_button_paras.leftMargin;
            bigger_button_paras.topMargin = 0;
            bigger_button_paras.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());


            cameraLayout.setLayoutParams(bigger_button_paras);
            filterLayout.setLayoutParams(bigger_button_paras);

            LinearLayout.LayoutParams normal_paras = new LinearLayout.LayoutParams(x_size * 5 / 6, ScreenUtils.dpToPx(45, this));
            normal_paras.topMargin = bigger_button_paras.topMargin;
            normal_paras.leftMargin = bigger_button_paras.leftMargin;
            normal_paras.rightMargin = bigger_button_paras.rightMargin;

            normal_paras.bottomMargin = ScreenUtils.dpToPx(25, this);
            submitLayout.setLayoutParams(normal_paras);

            // The bar is hidden in post mode, without a question, or when the status index is
            // below 1; only in the other cases are the buttons wired.
            if (question == null || post != null || question.getStatus().index < 1) {
                optionsLayout.setVisibility(View.GONE);
            } else {
                optionsLayout.setVisibility(View.VISIBLE);
                setupOptionButtons();


                // Index 1 shows only the answer-incorrect text and the submit button, side by
                // side, at full width and 48dp tall.
                if (question.getStatus().index == 1) {
                    //only the answer incorrect option should appear
                    LinearLayout.LayoutParams temp_paras = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, y_size);
                    submitLayout.setLayoutParams(temp_paras);
                    // The margin is changed after the params were first set, and they are set
                    // again below so the zero margin takes effect.
                    temp_paras.bottomMargin = 0;

                    submitLayout.setBackgroundColor(Color.argb(230, 245, 247, 250));
                    answerIncorrectView.setVisibility(View.VISIBLE);
                    answerIncorrectView.setLayoutParams(smaller_button_paras);
                    submitButton.setLayoutParams(smaller_button_paras);

                    submitLayout.setLayoutParams(temp_paras);

                    cameraLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.INVISIBLE);

                } else {

                    // Status codes up to 10000 show the grade and subject row only when a subject
                    // is stored; higher codes show the camera row, and 10001 also hides the submit
                    // row.
                    if (question.getStatusCode() <= 10000) {
                        String preferenceSubject = getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString("FILTERED_SUBJECT", null);
                        if (preferenceSubject != null) {
                            filterLayout.setVisibility(View.VISIBLE);
                        } else {
                            filterLayout.setVisibility(View.GONE);
                        }
                        answerIncorrectView.setVisibility(View.GONE);
                        cameraLayout.setVisibility(View.GONE);
                    } else {

                        cameraLayout.setVisibility(View.VISIBLE);
                        if (question.getStatusCode() == 10001) {
                            submitLayout.setVisibility(View.GONE);
                            filterLayout.setVisibility(View.GONE);
                        } else {
                            submitLayout.setVisibility(View.VISIBLE);
                            submitButton.setBackgroundResource(R.drawable.login_register);
                            submitButton.setTextColor(getResources().getColor(R.color.text_green));
                        }

                        answerIncorrectView.setVisibility(View.GONE);
                        filterLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    final void onLoadFailed() {
        // Without an adapter nothing can be shown, so the reload button replaces the reply bar;
        // with one, the existing content and reply bar stay.
        loading = false;

        if (adapter == null) {
            //reload button should be displayed when there is no valid adapter
            notFoundButton.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.GONE);

        } else {
            replyLayout.setVisibility(View.VISIBLE);
            notFoundButton.setVisibility(View.GONE);
        }

        Context context = getApplicationContext();
        Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show();

    }


    private ArrayList<Discussion> parseReplies() {
        // Any parse error is logged and the replies read before it are returned, so the result is
        // never null and may be empty.
        ArrayList<Discussion> replies = new ArrayList<Discussion>();
        try {
            JSONArray jsonArray = new JSONArray(responseJson);
            String content = jsonArray.getString(1);
            JSONArray list = new JSONArray(content);
            int count = list.length();
            // Only a non-empty page re-enables automatic loading in onScroll.
            if (count > 0) {
                loadingMore = false;
            }
            for (int i = 0; i < count; i++) {
                String reply_one = list.getString(i);
                JSONObject json = new JSONObject(reply_one);
                Discussion temp_g = new Discussion(json);
                replies.add(temp_g);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return replies;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mShareHelper is created in prepareShare during onCreate, so it exists here; the adapter
        // also sees every result before the codes below are handled.
        mShareHelper.onActivityResult(requestCode, resultCode, data);

        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK) {
            // Code 10 returns from the album, 12 from the camera, 196 from
            // ProcessReplyPictureActivity and 51 with an updated post.
            if (requestCode == 10) {
                //returning from picture picker
                if (generatedImagePath != null) {
                    try {

                        // The picked image is decoded with 500 by 500 bounds, written as
                        // 80-quality JPEG to the prepared path, then sent for processing with code
                        // 196; a failure only logs.
                        Uri targetUri = data.getData();
                        InputStream in = new BufferedInputStream(getContentResolver().openInputStream(targetUri));
                        Bitmap tempBitmap = BitmapUtils2.decodeBitmap(in, 500, 500);

                        FileOutputStream inputImageStream = new FileOutputStream(generatedImagePath);
                        if (tempBitmap != null) {
                            tempBitmap.compress(Bitmap.CompressFormat.JPEG, 80, inputImageStream);
                            inputImageStream.flush();

                        }
                        inputImageStream.close();

                        Intent temp = new Intent(context, ProcessReplyPictureActivity.class);
                        temp.putExtra("PATH", generatedImagePath);
                        startActivityForResult(temp, 196);
                    } catch (Exception e) {
                        Logger.error(TAG, "processing bitmap from album, error: " + e.toString());
                    }
                }
            } else if (requestCode == 12) {
                //returning from camera
                if (generatedImagePath != null) {
                    File temp_file = new File(generatedImagePath);
                    // A camera return with a missing or empty file is ignored, so the path stays
                    // set but no processing starts.
                    if (!temp_file.exists() || temp_file.length() <= 0) {
                        Logger.debug(TAG, "file not exists");
                    } else {
                        Intent temp = new Intent(context, ProcessReplyPictureActivity.class);
                        temp.putExtra("PATH", generatedImagePath);
                        startActivityForResult(temp, 196);
                    }
                }
            } else if (requestCode == 196) {
                //returning from ProcessReplyPictureActivity
                replyTargetSet = false;
                generatedImagePath = data.getStringExtra("COMPRESSED_PATH");
                ImageDecodeTask temp = new ImageDecodeTask(pictureButton, context);
                temp.setTargetSize(64, 48);
                temp.execute(new String[]{generatedImagePath});
                sendButton.setEnabled(true);
            } else if (requestCode == 64) {
                if (post == null && question != null && question.isTopic()) {

                }
            } else if (requestCode == 51) {
                Post tempPost = (Post) data.getParcelableExtra("POST");
                // The returned post is accepted only when this screen is already in post mode.
                if (tempPost != null && post != null) {
                    post = tempPost;
                }
            }

        } else {
            // A cancelled request other than 64 drops the pending picture and the reply target.
            if (requestCode != 64) {
                replyTargetSet = false;
                generatedImagePath = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);

        // The application context is stored for the database helpers and intents; preferences and
        // the editor are opened before any method that reads the flags.
        context = getApplicationContext();

        preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();

        readFavoriteFlag();

        Intent intent = getIntent();
        question = (Question) intent.getParcelableExtra("QUESTION");
        post = (Post) intent.getParcelableExtra("POST");

        // A post opened without a question gets its linked question from QuestionListManager,
        // which may still be null.
        if (question == null && post != null) {
            question = QuestionListManager.getInstance().findQuestionByPost(post, this);
            StatisticsUtil.record("question_detail_" + (question == null ? 0 : question.getId()), context);
        }


        setupActionBar("问题详情");

        // Share defaults must exist before the share panel callbacks or onActivityResult use
        // mShareHelper and mShareContent.
        prepareShare();

        rootLayout = (FrameLayout) findViewById(R.id.FrameLayoutActivityQuestionDetailRoot);
        // The root's layout listener is KeyboardLayoutListener.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));

        scheduleFilterPrompt();


        listView = (PullToRefreshListView) findViewById(R.id.lvQuestionDetail);
        replyLayout = (LinearLayout) findViewById(R.id.linearLayoutQuestionDetailReply);

        pictureButton = (ImageButton) findViewById(R.id.imbActivityQuestionDiscusBoardPicture);
        sendButton = (ImageButton) findViewById(R.id.imbActivityQuestionDiscusBoardSend);
        replyEditText = (EditText) findViewById(R.id.etActivityQuestionDiscusBoardBottom);

        optionsLayout = (LinearLayout) findViewById(R.id.linearLayoutQuestionDetailOptions);
        cameraLayout = (LinearLayout) findViewById(R.id.llOptionsCamera);
        filterLayout = (LinearLayout) findViewById(R.id.llOptionsGradeAndSubject);
        submitLayout = (LinearLayout) findViewById(R.id.llOptionsSubmit);

        answerIncorrectView = (TextView) findViewById(R.id.tvOptionsAnswerIncorrect);
        gradeSubjectView = (TextView) findViewById(R.id.tvOptionsGradeAndSubject);
        submitButton = (Button) findViewById(R.id.btnOptionsSubmit);
        cameraButton = (Button) findViewById(R.id.btnOptionsCamera);


        notFoundButton = (ImageButton) findViewById(R.id.imbQuestionDetailNotFound);
        // Question mode gets its adapter now; post mode gets one only when reply page 1 arrives in
        // applyLoadedData.
        if (question != null && post == null) {
            adapter = new QuestionDetailAdapter(question, null, listView, optionsLayout, replyLayout, isFromFavorite, this);
            Logger.debug(TAG, "setting adapter, first item is question");

        } else if (post != null) {
            Logger.debug(TAG, "setting adapter, first item is post");
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        } else {
            Logger.error(TAG, "No parcelable Question or Post object");
        }

        //Question mode and Post mode are totally different
        if (post == null) {
            replyLayout.setVisibility(View.GONE);
        } else {
            replyLayout.setVisibility(View.VISIBLE);
        }

        if (isFromFavorite) {
            optionsLayout.setVisibility(View.INVISIBLE);
        }
        // layoutOptions wires the option buttons when the bar is shown, and setupOptionButtons
        // runs again here whatever the bar's state.
        layoutOptions();
        setupOptionButtons();


        pictureButton.setOnClickListener(new AnswerImageClickListener(this));


        replyEditText.addTextChangedListener(new ReplyTextWatcher(this));

        // 发送点击事件
        sendButton.setOnClickListener(new SendCommentClickListener(this));

        listView.setOnScrollListener(this);
        // Pull-from-end paging is enabled only for posts, and onScroll starts loading only in that
        // mode or in BOTH.
        if (post != null) {
            listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
        }
        listView.setOnRefreshListener(new PullRefreshListener(this));

        // Only post mode fetches from the network at start; hideProgress in applyLoadedData or
        // onStop closes the spinner.
        if (post != null) {
            Logger.error(TAG, "POSTID IS " + post.getId());
            showProgress("加载中...");
            loadPageData( 1);
        }

        notFoundButton.setOnClickListener(new ReloadClickListener(this));

        registerAnswerReceiver();
    }


    public void setPost(Post post) {
        // Switching to a post starts from an empty reply list with a new adapter, so replies from
        // an earlier item are dropped.
        this.post = post;
        this.replies = new ArrayList<Discussion>();
        this.adapter = new QuestionDetailAdapter(post, replies, listView, optionsLayout, replyLayout, replyEditText, isFromFavorite, this);
        listView.setAdapter(adapter);
    }


    @Override
    public void onStepOne(android.support.v4.app.DialogFragment dialogFragment) {

        // Share content is refreshed from the current item just before each share, and the panel
        // is dismissed afterwards.
        fillShareContent(SHARE_MEDIA.QQ);
        mShareHelper.share(SHARE_MEDIA.QQ, mShareContent);
        dialogFragment.dismiss();
    }

    @Override
    public void onStepTwo(android.support.v4.app.DialogFragment dialogFragment) {
        fillShareContent(SHARE_MEDIA.QZONE);
        mShareHelper.share(SHARE_MEDIA.QZONE, mShareContent);
        dialogFragment.dismiss();
    }

    @Override
    public void onStepThree(android.support.v4.app.DialogFragment dialogFragment) {
        // Steps three and four only show a toast and leave the panel open.
        ToastUtils.showLongToast("微信分享暂不可用");
    }

    @Override
    public void onStepFour(android.support.v4.app.DialogFragment dialogFragment) {
        ToastUtils.showLongToast("微信分享暂不可用");
    }

    /**
     * 弹出分享给好友的面板
     * @param tag
     */
    public void shareToFriend(String tag) {

        Bundle bundle = new Bundle();
        // The bundle marks this screen as the source and passes the title and the caller's text to
        // SharePannelDialog.
        bundle.putBoolean("FROM_QUESTION_DETAIL", true);
        bundle.putString("TITLE", "分享给好友");
        bundle.putString("TEXT", tag);
        SharePannelDialog sharePannelDialog = SharePannelDialog.newInstance(bundle);
        sharePannelDialog.show(getSupportFragmentManager(), "share_in_detail");

    }

    public void showProgress(String text) {
        // One dialog is reused and its message is replaced on each call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    private void registerAnswerReceiver() {
        // The receiver registered here is unregistered in onDestroy, so each onCreate pairs with
        // one onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obtezo.leshangxue.ANSWER_GOT");
        answerReceiver = new AnswerReceiver(this);
        registerReceiver(answerReceiver, filter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(answerReceiver);
    }


    private boolean handleBackAction() {
        // Returns true when a login or share dialog was shown and the activity stays open;
        // otherwise it finishes and returns false. Both prompts need a network.
        if (isNetworkAvailable()) {
            //匿名用户首次得到答案时弹出 Dialog
            if (LeshangxueApplication.getInstance().getUserState() == LoginState.ANONYMOUS_USER_S && preferences.getBoolean(ANONYMOUS_FIRST_GET_ANSWER, true) && question != null && question.getAnswerState() == 1) {
                showAnonymousAnswerDialog(R.drawable.dialog_answer_got_bg);
                Logger.info(TAG, "anonymous first get answer ");
                return true;
            }
            //首次得到答案!
            //首次采纳!
            if (LeshangxueApplication.getInstance().getUserState() == LoginState.ACCOUNT_LOGIN_SUCCESS_S && checkFirstAnswerReward()) {
                Logger.info(TAG, "normal user first get answer or accepte somebody");
                return true;
            }
        }
        Logger.info(TAG, "normal return");
        finish();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击返回，重新enable提交栏
            inputLocked = false;
            //更新发送按钮
            updateSendButton();
            saveHistory();
            if (submitViewShown) {
                //if bottom bar is showing
                removeSubmitView();
                return true;
            } else {
                // When handleBackAction returns false the activity is already finishing, and the
                // key still goes to the superclass.
                if (handleBackAction()) {
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 系统的home键保存历史后走handleBackAction，应用自己的home项直接走handleBackAction
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The system up item saves history first; the app's own home item skips saving and goes
        // straight to handleBackAction.
        if (item.getItemId() == android.R.id.home) {
            saveHistory();
            if (handleBackAction()) return true;
        }

        if (item.getItemId() == R.id.home) {
            if (handleBackAction()) return true;
        }
        return super.onOptionsItemSelected(item);
    }

    ////////////////////////// Lifecycle/////////////////////////////
    @Override
    public void onPause() {
        super.onPause();
        // stateFlag is true only between onResume and onPause, and showAnonymousAnswerDialog
        // relies on it.
        LeshangxueApplication.stateFlag = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // Restores the draft picture path so a camera or album result after recreation still finds
        // its target file.
        generatedImagePath = savedInstanceState.getString("GENERATED_IMAGE_PATH");

    }


    @Override
    public void onResume() {

        super.onResume();
        // Returning from another screen unlocks input and re-evaluates the send button.
        inputLocked = false;
        updateSendButton();
        if (adapter != null) {
            adapter.setQuestionVisible(true);
        }
        LeshangxueApplication.stateFlag = true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("GENERATED_IMAGE_PATH", generatedImagePath);

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end is reached when the last visible index meets the total, e.g. 10+5>=15; a first
        // visible item of 0 means the whole list fits, so no page is requested.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && !loadingMore) {
            //scroll reaches end
            if (firstVisibleItem == 0) {
                return; //list empty
            }
            if (listView.getMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH || listView.getMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END) {
                listView.k();
                loadingMore = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onStop() {
        super.onStop();
        hideProgress();
        if (adapter != null) {
            adapter.setQuestionVisible(false);
        }
    }

    final void updateSendButton() {

        // Text counts only after trimming, so spaces alone do not enable sending, but an attached
        // picture alone does; inputLocked blocks both.
        boolean hasInput = replyEditText.getText() != null && !replyEditText.getText().toString().trim().equals("") || generatedImagePath != null;

        if (hasInput && !inputLocked) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    /**
     * clearing target logic
     */
    final void clearReplyTarget() {
        // The target resets only with no explicit target, no picture and completely empty text,
        // untrimmed, so spaces keep the current target; position -1 tells the adapter no reply is
        // selected, and the hint goes back to its default.
        if (!replyTargetSet && generatedImagePath == null && (replyEditText.getText() == null || replyEditText.getText().toString().equals(""))) {
            Logger.debug(TAG, "clearing target");
            if (adapter != null) {
                adapter.setReplyPosition(-1);
            }
            replyEditText.setHint("回复楼主");

        }
    }



}
