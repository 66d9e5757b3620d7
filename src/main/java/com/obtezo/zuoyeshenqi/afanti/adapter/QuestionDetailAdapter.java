/*
 * Feeds a PullToRefreshListView for one question or post. Row 0 is the question card. The rows
 * after it show one of: the upload and search status, an answer from the server shown in a
 * WebView, or users' answers with accept and reply controls. getCount, getItemViewType and getView
 * each decide the row layout on every call from the same inputs (tabType, whether post is set,
 * isAnswered(), isPendingStatus() and the animating flag), so the three must stay in step.
 * Listeners, holders, background tasks and a handler all receive this adapter and share its
 * fields, and most state changes end in notifyDataSetChanged so the list rebinds.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtezo.zuoyeshenqi.afanti.activity.QuestionDetailActivity;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Discussion;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.basicclass.QuestionListManager;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.imagecache.QuestionCache;
import com.obtezo.zuoyeshenqi.afanti.network.AcceptAnswerTask;
import com.obtezo.zuoyeshenqi.afanti.network.NetworkUtil;
import com.obtezo.zuoyeshenqi.afanti.network.ListItemImageLoadTask;
import com.obtezo.zuoyeshenqi.afanti.network.QuestionImageUploadTask;
import com.obtezo.zuoyeshenqi.afanti.utils.ModifyPostHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader2;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.StorageUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader;
import com.obtezo.zuoyeshenqi.afanti.utils.ReportPlayerDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.ContentFormatter;
import com.obtezo.zuoyeshenqi.afanti.utils.TimeFormatter;
import com.obtezo.zuoyeshenqi.afanti.utils.PersonalityClickListener;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afanti.view.VView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class QuestionDetailAdapter extends BaseAdapter {
    private static final String LOG_LABEL = "QuestionDetailListAdapter";
    /**
     * Fixed ARGB colours used by styleTabs: the first fills the selected tab, the second colours
     * the text of the unselected one.
     */
    private static final int COLOR_MARINE_GREEN = -12275610;
    private static final int COLOR_DARKER_GREY = -9272925;

    private EditText replyInput;
    /**
     * Set directly by the question constructor; in post mode it starts null and is filled lazily
     * by isAnswered or hasCachedAnswer via QuestionListManager, so either of question and post may
     * be null at any time.
     */
    Question question;
    private Handler animationHandler;
    /**
     * Set by the post constructor, setPost or a result with request code 51; most post-mode
     * branches test it for null before use.
     */
    Post post;
    ArrayList<Discussion> answers;
    LinearLayout footerLayout;
    private LinearLayout headerLayout;
    /**
     * 0 selects question mode and 1 selects post mode; the constructors set it and
     * switchToPostMode moves it to 1, and the row layout in getCount, getItemViewType and getView
     * branches on it.
     */
    int tabType;
    /**
     * Turned on by getStatusView when the status is 0. While it is true, row 1 stays the status
     * row, getCount does not add the tab row, and the add-info image is held at height 200.
     */
    boolean animating = false;
    private boolean loaded = false;
    QuestionDetailActivity activity;
    PullToRefreshListView listView;
    /**
     * -1 means a reply goes to the post itself; any other value is an index into answers, read by
     * focusReplyInput to build the input hint.
     */
    int replyPosition;
    /**
     * Reset to -1 by the constructor default and resetAnswerStatus, set to 1 when hasCachedAnswer
     * finds an HTML file; in the shown code it is only logged.
     */
    private int answerStatus = -1;
    /**
     * Visibility applied to the failure image by hideStatusViews; changed through
     * setStatusVisibility and VISIBLE by default.
     */
    private int statusVisibility;
    boolean questionVisible = true;
    volatile String pendingText;
    private int lastStatus;
    ProgressDialog loadingDialog;
    /**
     * When true, getQuestionView overlays blurBitmap on the question card and disables its
     * clickable parts; blurBitmap stays null until a BlurTask has produced it.
     */
    boolean blurred;
    Bitmap blurBitmap;
    /**
     * Read-only mode hides the header in updateHeaderVisibility, keeps the add-info image from the
     * unanswered-question layout and turns off showBottom.
     */
    boolean readOnly = false;
    /**
     * Holds the search animation only weakly so the adapter alone does not keep the drawable, and
     * with it the row view, in memory.
     */
    WeakReference<AnimationDrawable> animationRef;
    private ModifyPostHelper resultDispatcher;
    private boolean showBottom = true;
    private int scrollPosition = 0;

    /**
     * Post-mode constructor: tabType starts at 1, so rows after the header are answers, the empty
     * placeholder or the failure row. Only this constructor stores replyInput.
     */
    public QuestionDetailAdapter(Post post, ArrayList<Discussion> answers, PullToRefreshListView listView,
                                 LinearLayout headerLayout, LinearLayout footerLayout, final EditText replyInput,
                                 boolean readOnly, QuestionDetailActivity activity) {

        statusVisibility = View.VISIBLE;
        lastStatus = -3;
        animationHandler = new QuestionDetailHandler(this);
        this.post = post;
        this.answers = answers;
        this.replyInput = replyInput;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.listView = listView;
        this.activity = activity;
        tabType = 1;
        this.readOnly = readOnly;
        // The bottom area is shown only when the screen is editable.
        setShowBottom(!readOnly);
        // Starts with no answer targeted, so the first reply hint names no user.
        resetReplyPosition();
    }

    /**
     * Question-mode constructor: tabType starts at 0, so row 1 shows the status, the server answer
     * or the failure row depending on the question's status.
     */
    public QuestionDetailAdapter(Question question, ArrayList<Discussion> answers, PullToRefreshListView listView,
                                 LinearLayout headerLayout, LinearLayout footerLayout, boolean readOnly,
                                 QuestionDetailActivity activity) {
        statusVisibility = View.VISIBLE;
        lastStatus = -3;
        animationHandler = new QuestionDetailHandler(this);
        this.question = question;
        this.answers = answers;
        this.activity = activity;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        tabType = 0;
        this.listView = listView;
        // The question's status is read here, so this constructor needs a non-null question.
        Logger.debug(LOG_LABEL, "constructing status " + question.getStatus().index);

        this.readOnly = readOnly;
        if(!isAnswered()) {
        }

        // Header visibility is set once from the initial status here and later only where
        // updateHeaderVisibility is called again.
        updateHeaderVisibility();
        setShowBottom(!readOnly);
        resetReplyPosition();
    }

    /**
     * Binds one user answer row. The list position is turned into an index into answers by
     * getRealPosition, and every listener is rebuilt with that index so a recycled row never acts
     * on the answer it showed before.
     */
    private View getAnswerView(int position, View convertView) {
        // Example: in post mode with the question answered, list position 3 maps to answers index
        // 1; unanswered, position 1 maps to index 0.
        int realPosition = getRealPosition(position);
        DiscussHolder holder;
        // Create view
        if (convertView == null) {
            holder = new DiscussHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_question_discus_board_with_picture, null);
            holder.userIcon = (VView)convertView.findViewById(R.id.imbItemQuestionDiscusBoardWithPictureUserIcon);
            holder.userName = (TextView)convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithPictureUserName);
            holder.postTime = (TextView)convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithPicturePostTime);
            holder.contentText = (TextView)convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithPictureContentText);
            holder.thumb = (ImageButton)convertView.findViewById(R.id.imbItemQuestionDiscusBoardWithPictureQuestionThumbnail);
            holder.acceptStatusIcon = (ImageView)convertView.findViewById(R.id.ivItemQuestionDiscusBoardWithPictureAcceptStatusIconNail);
            holder.acceptStatusIconNail = (ImageView)convertView.findViewById(R.id.ivItemQuestionDiscusBoardWithPictureAcceptStatusIcon);
            holder.acceptButton = (Button)convertView.findViewById(R.id.btnItemQuestionDiscusBoardWithPictureAccept);
            holder.replyButton = (Button)convertView.findViewById(R.id.btnItemQuestionDiscusBoardWithPictureReply);
            holder.replyTo = (TextView)convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithPictureReplyTo);
            holder.replyUserName = (TextView)convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithPictureReplyUserName);
            holder.reportButton = (ImageButton)convertView.findViewById(R.id.ibReportPlayer);
            convertView.setTag(holder);
        } else {
            holder = (DiscussHolder)convertView.getTag();
        }

        // Bind content
        User answerer = answers.get(realPosition).getAuthor();
        holder.userName.setText(answerer.getUserName());
        User replyToUser = answers.get(realPosition).getReplyTo();
        // Both "reply to" views are hidden when the answer has no target user or the target's name
        // is null or empty, so recycled rows drop a previous reply label.
        if(replyToUser == null || replyToUser.getUserName() == null || replyToUser.getUserName().equals("")){
            holder.replyTo.setVisibility(View.GONE);
            holder.replyUserName.setVisibility(View.GONE);
        }else{
            holder.replyTo.setVisibility(View.VISIBLE);
            holder.replyUserName.setVisibility(View.VISIBLE);
            holder.replyUserName.setText(replyToUser.getUserName());
        }
        holder.postTime.setText(answers.get(realPosition).getPostTime());
        if(answers.get(realPosition).getContent() != null){
            holder.contentText.setText(answers.get(realPosition).getContent());
        }else{
            holder.contentText.setText("");
        }
        // An answer with empty text collapses its text view, so a picture-only answer takes no
        // blank line.
        if(holder.contentText.getText().equals("")){
            holder.contentText.setVisibility(View.GONE);
        }else{
            holder.contentText.setVisibility(View.VISIBLE);
        }
        // Check image status and load image
        String questionImgURLString = answers.get(realPosition).getFirstThumbnailUrl();
        // The bitmap cache is checked first, and a ListItemImageLoadTask is started only on a miss. A
        // row with no image URL has its thumbnail cleared so a recycled row does not show the old
        // picture.
        if (questionImgURLString != null && !questionImgURLString.equals("")) {
            Bitmap bitmap = ImageCache.getInstance().getBitmap(questionImgURLString);

            // The click listener gets the URL and index of this row; it is set before the bitmap
            // lookup so a thumbnail still loading is already clickable.
            holder.thumb.setOnClickListener(new ThumbnailClickListener(this, questionImgURLString, realPosition));

            if (bitmap != null) {
                holder.thumb.setImageBitmap(bitmap);
            } else {
                // The loader gets realPosition + 1, offset by one from the answers index.
                new ListItemImageLoadTask(holder.thumb, realPosition + 1).execute(questionImgURLString);
            }
        } else {
            holder.thumb.setImageBitmap(null);
        }

        // Accept and reply buttons carry this row's index; the reply listener is how replyPosition
        // comes to point at an answer.
        holder.acceptButton.setOnClickListener(new FirstAcceptClickListener(this, realPosition));
        holder.replyButton.setOnClickListener(new PositionClickListener(this, realPosition));
        // Visibility and enabled state depend on the post's accept state and on who is viewing, so
        // this is redone on each bind.
        updateAcceptButton(holder.acceptButton, realPosition);
        setAcceptStatusIcon(holder.acceptStatusIconNail, holder.acceptStatusIcon, realPosition);
        //user click
        PersonalityClickListener userClick = new PersonalityClickListener(answerer, activity);
        // The reply-to listener is built even when replyToUser is null; its view is hidden in that
        // case.
        PersonalityClickListener replyUserClick = new PersonalityClickListener(replyToUser, activity);
        holder.userName.setOnClickListener(userClick);
        holder.userIcon.setOnClickListener(userClick);
        holder.replyUserName.setOnClickListener(replyUserClick);
        // Report dialogs get the post id and this answer's id.
        bindPostClickListener(holder.reportButton, answers.get(realPosition).getId());
        // Avatar loading also gets the author's certify type and the index, with the VView shown
        // on this row as its target.
        ImageLoader2.displayVViewImage(holder.userIcon, answerer.getAvatarUrl(), realPosition, answerer.getCertifyType());

        return convertView;
    }

    /**
     * Binds the question card at row 0. Its contents come from post when set, otherwise from
     * question and the local user, and it is overlaid with a blur image while blurred is true.
     */
    private View getQuestionView(View convertView) {
        QuestionHolder holder;
        if (convertView == null) {
            holder = new QuestionHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_question_detail_question, null);
            // The drawing cache is enabled at inflate time; this view is the one later passed to
            // BlurTask.
            convertView.setDrawingCacheEnabled(true);
            holder.userName = (TextView)convertView.findViewById(R.id.tvItemQuestionDiscusBoardQuestionUserName);
            holder.postTime = (TextView)convertView.findViewById(R.id.tvItemQuestionDiscusBoardQuestionPostTime);
            holder.bonus = (TextView)convertView.findViewById(R.id.tvItemQuestionDiscusBoardQuestionBonus);
            holder.gradeAndSubject = (TextView)convertView.findViewById(R.id.tvItemQuestionDiscusBoardQuestionGradeAndSubject);
            holder.contentText = (TextView)convertView.findViewById(R.id.tvItemQuestionDiscusBoardQuestionContentText);
            holder.thumb = (ImageButton)convertView.findViewById(R.id.imbItemQuestionDiscusBoardQuestionThumb);
            holder.userIcon = (VView)convertView.findViewById(R.id.imbItemQuestionDiscusBoardQuestionUserIcon);
            holder.blur = (ImageView)convertView.findViewById(R.id.ivItemQuestionDiscusBoardQuestionBlur);
            holder.addInformation = (ImageButton)convertView.findViewById(R.id.imbItemQuestionDiscusBoardAddInformation);
            // These listeners are set only at inflate because they hold just the adapter, not
            // anything row-specific.
            holder.thumb.setOnClickListener(new QuestionImageClickListener(this));
            UserCenterClickListener listener = new UserCenterClickListener(this);
            holder.userName.setOnClickListener(listener);
            holder.userIcon.setOnClickListener(listener);
            convertView.setTag(holder);
        } else {
            holder = (QuestionHolder)convertView.getTag();
        }

        // Recomputed on each bind because the image size depends on animating, readOnly and the
        // answered state, which change over time.
        setAddInfoLayout(holder.thumb);
        bindAddInfoButton(holder.addInformation);
        //load user icon
        ImageLoader2.displayVViewImage(holder.userIcon, UserInfo.getInstance().avatarUrl, 0, UserInfo.getInstance().getCertifyType());
        holder.userName.setText(getTitleName());

        // Anonymous users get a fixed name that overrides whatever getTitleName returned.
        if (LeshangxueApplication.getInstance().getUserState() == LoginState.ANONYMOUS_USER_S){
            holder.userName.setText("未注册用户");
        }
        holder.postTime.setText(getTimeText());
        bindPostInfo(holder.bonus, holder.gradeAndSubject, holder.contentText);

        //check blur status, update image
        if (blurred) {
            // A BlurTask is started only while no blur bitmap exists; until it finishes the
            // overlay is visible with a null image.
            if (blurBitmap == null) {
                new BlurTask(this, convertView, holder).execute();
            }

            holder.blur.setVisibility(View.VISIBLE);
            holder.blur.setImageBitmap(blurBitmap);

            // While blurred, the name, thumbnail and avatar are disabled so taps on the overlay do
            // not open the profile or the image.
            holder.userName.setEnabled(false);
            holder.thumb.setEnabled(false);
            holder.userIcon.setEnabled(false);
        } else {
            holder.blur.setVisibility(View.GONE);
            holder.userName.setEnabled(true);
            holder.thumb.setEnabled(true);
            holder.userIcon.setEnabled(true);
        }

        return convertView;
    }

    /**
     * Attaches a report dialog for answer id. The last argument is 4 when the post type is 2, and
     * 2 for every other type.
     */
    private void bindPostClickListener(View view, final int id) {
        if (post.getPostType() == 2) {
            view.setOnClickListener(new ReportPlayerDialog(activity, post.getPostId(), id, 4));
        } else {
            view.setOnClickListener(new ReportPlayerDialog(activity, post.getPostId(), id, 2));
        }
    }

    /**
     * An accepted post shows its button as invisible and disabled, with the accepted label set in
     * case it is shown again.
     */
    private void showAccepted(Button btn) {
        btn.setEnabled(false);
        btn.setVisibility(View.INVISIBLE);
        btn.setText("已采纳");
    }

    // update the view of accept button
    private void updateAcceptButton(Button btn, int position) {
        resetAcceptButton(btn);
        // Once any answer is accepted (status 1), the button is shown as accepted for every row.
        if (post.getAcceptState().getAcceptStatus() == 1){
            showAccepted(btn);
        } else {
            // Only the post's author may accept; for other viewers the button is hidden.
            if ((post.getAuthor().getUserId() != UserInfo.getInstance().userId)) {
                hideAcceptButton(btn, true);
            }

            // An author cannot accept their own answer, so rows written by the current user also
            // hide the button.
            if ((answers == null || answers.get(position).getAuthor().getUserId() == UserInfo.getInstance().userId)) {
                hideAcceptButton(btn, true);

            }
        }
    }

    /**
     * Used by the failure row: retry button and text are hidden and only the image remains, drawn
     * from the question's failure resource when a question is set.
     */
    private void hideStatusViews(Button btnRetry, TextView tvStatus, ImageView ivAnimation) {
        btnRetry.setVisibility(View.INVISIBLE);
        tvStatus.setVisibility(View.INVISIBLE);

        if (question != null) {
            ivAnimation.setImageResource(question.getFailImageRes());
        }

        // Visibility comes from statusVisibility, so the owner can hide the failure image through
        // setStatusVisibility.
        ivAnimation.setVisibility(statusVisibility);
    }

    /**
     * With hideText false nothing changes; with true the button is hidden, disabled and reset to
     * the default accept label.
     */
    private void hideAcceptButton(Button btn, boolean hideText) {
        if (hideText) {
            btn.setVisibility(View.INVISIBLE);
            btn.setEnabled(false);
            btn.setText("采纳");
        }
    }

    /**
     * Sizes the add-info image and starts its load. Unanswered, editable questions without a post,
     * and rows where animating is true, get a fixed height of 200; all other cases wrap their
     * content.
     */
    @SuppressLint("NewApi")
    private void setAddInfoLayout(ImageButton addInfoBtn) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addInfoBtn.getLayoutParams();
        // Fallback parameters are built only when the view has none: 43dp and 45dp margins, full
        // width, 150dp height. For example, at a display density of 2.0, 43dp becomes 86 px.
        if (layoutParams == null) {
            int leftMargDp = 43;
            int topMargDp = 45;
            int widthDp = RelativeLayout.LayoutParams.MATCH_PARENT;
            int heightDp = 150;
            int leftMargPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMargDp, activity
                    .getResources()
                    .getDisplayMetrics());
            int topMargPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargDp, activity
                    .getResources()
                    .getDisplayMetrics());
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, activity
                    .getResources()
                    .getDisplayMetrics());
            layoutParams = new RelativeLayout.LayoutParams(widthDp, heightPx);
            layoutParams.setMargins(leftMargPx, topMargPx, 0, 0);
        }

        // An unanswered question with no post that can be edited is held at height 200 and loaded
        // here, returning early so the animating check below does not apply.
        if (post == null && question != null && !isAnswered()) {
            if (question.isSpam()) {
            }
            if (!readOnly) {
                layoutParams.height = 200;
                ImageLoader.getInstance().loadQuestionOrPostImage(addInfoBtn, question, post, 0, 0);
                return;
            }

        }

        // While the search animation runs the image stays at 200 so the row height does not jump;
        // otherwise it takes the image's own height.
        if (!animating) {
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = 200;
        }

        ImageLoader.getInstance().loadQuestionOrPostImage(addInfoBtn, question, post, 0, 0);
    }

    /**
     * The marker is visible only when this answer's own accept status is 1, INVISIBLE otherwise so
     * the row keeps its layout.
     */
    private void setAcceptStatusIcon(ImageView acceptStatusIconNail, ImageView acceptStatusIcon, int position) {
        if (answers.get(position).getAcceptStatus() == 1) {
            acceptStatusIconNail.setVisibility(View.VISIBLE);
        } else {
            acceptStatusIconNail.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the user tab's count from the post; without a post all three count views are removed.
     */
    private void bindQuestionBonus(TextView tvQuestionBonus, TextView tvNoBonus, final ImageView ivIconQuestionBonus) {
        if (post != null) {
            tvQuestionBonus.setVisibility(View.VISIBLE);
            tvNoBonus.setVisibility(View.VISIBLE);
            ivIconQuestionBonus.setVisibility(View.VISIBLE);
            // The text is a full-width opening parenthesis followed by the answer count, e.g. 3
            // answers give "（3".
            String questionBonus = "（" + post.getAnswerCount();
            tvQuestionBonus.setText(questionBonus);
        } else {
            tvQuestionBonus.setVisibility(View.GONE);
            tvNoBonus.setVisibility(View.GONE);
            ivIconQuestionBonus.setVisibility(View.GONE);
        }
    }

    /**
     * Fills bonus, grade/subject and content from the post. Without a post, the three views are
     * hidden instead.
     */
    private void bindPostInfo(TextView tvBonus, TextView tvGradeAndSubject, TextView tvContent) {
        if (post != null) {
            tvBonus.setText(post.getBonus()+"");
            // Grade and subject taken separately win over the combined field; if neither is
            // present a single space is shown.
            if (post.getGrade() != null && post.getSubject() != null) {
                tvGradeAndSubject.setText(post.getGrade() + " " + post.getSubject());
            } else if (post.getGradeAndSubject() != null) {
                tvGradeAndSubject.setText(post.getGradeAndSubject());
            }else {
                tvGradeAndSubject.setText(" ");
            }

            String content = post.getContent() == null ? "" : post.getContent();
            // LinkMovementMethod is needed so the clickable spans produced by ContentFormatter react
            // to taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // The formatter gets the post's referred users so their mentions in the content can be
            // turned into the tappable spans.
            ContentFormatter textFormater = new ContentFormatter(content, post.getReferredUsers(), activity);
            tvContent.setText(textFormater.format());
        } else {
            // These views are hidden but not made visible again in the post branch.
            tvBonus.setVisibility(View.GONE);
            tvGradeAndSubject.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
        }
    }

    /**
     * Syncs the in-memory question status with the copy stored in the local database, keyed by
     * image path. A changed status triggers a rebind so the status row is redrawn.
     */
    private void refreshStatusText(ProgressHolder holder) {
        if (question != null) {
            int localStatus = question.getStatus().index;
            // The database for the current user id is used, so a question stored under another
            // user is not found.
            Question selectQuestion = LocalDbHelper.initialize(activity, activity.getResources().getString(R
                    .string.db_name), UserInfo.getInstance().userId).getQuestionByImageName(question.getImagePath());
            // A stored -1 shows its subject text right away, even when the status has not changed.
            if (selectQuestion != null && selectQuestion.getStatus().index == -1) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(selectQuestion.getStatus().subject);
            }

            if (selectQuestion != null && selectQuestion.getStatus().index != localStatus) {
                question.setStatus(selectQuestion.getStatus().index);
                // A stored -2 with no live upload task in QuestionCache is turned into -1, since
                // nothing would ever move it on. Because of that, the notifyDataSetChanged below
                // cannot keep re-entering this method.
                if (question.getStatus().index == -2 && (QuestionCache.getUploading(question.getImagePath()) == null)) {
                    question.setStatus(-1);
                }

                Logger.debug(LOG_LABEL, "Checking status , from " + localStatus + " to " + question.getStatus().index);
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Highlights the server tab in question mode (tabType 0) and the user tab in post mode,
     * swapping background, text colours and the count icon variant.
     */
    private void styleTabs(AcceptActionHolder holder) {

        if (tabType == 0) {
            holder.serverTabButton.setTextColor(Color.WHITE);
            holder.serverTabButton.setBackgroundColor(COLOR_MARINE_GREEN);

            holder.userTabButton.setBackgroundResource(R.drawable.question_detail_tab_bg);
            holder.userTabText.setTextColor(COLOR_DARKER_GREY);
            holder.countLeftText.setTextColor(COLOR_DARKER_GREY);
            holder.countRightText.setTextColor(COLOR_DARKER_GREY);
            holder.countIcon.setImageResource(R.drawable.question_detail_tab_reply_count);
        } else {
            holder.serverTabButton.setBackgroundResource(R.drawable.question_detail_tab_bg);
            holder.serverTabButton.setTextColor(COLOR_DARKER_GREY);

            holder.userTabButton.setBackgroundColor(COLOR_MARINE_GREEN);
            holder.userTabText.setTextColor(Color.WHITE);
            holder.countLeftText.setTextColor(Color.WHITE);
            holder.countRightText.setTextColor(Color.WHITE);
            holder.countIcon.setImageResource(R.drawable.question_detail_tab_reply_count_white);
        }
    }

    /**
     * Binds the tab row shown at position 1 when an answered post is not animating, with one tab
     * for the server answer and one for users' answers.
     */
    private View getTabView(View convertView) {
        AcceptActionHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_question_detail_tab, null);
            holder = new AcceptActionHolder();

            holder.serverTabButton = (Button)convertView.findViewById(R.id.btnItemQuestionDetailTabAnswerFromServer);
            holder.userTabButton = (Button)convertView.findViewById(R.id.btnItemQuestionDetailTabAnswerByUser);
            holder.countLeftText = (TextView)convertView.findViewById(R.id.tvItemQuestionDetailTabAnswerByUserCountLeft);
            holder.countRightText = (TextView)convertView.findViewById(R.id.tvItemQuestionDetailTabAnswerByUserCountRight);
            holder.countIcon = (ImageView)convertView.findViewById(R.id.ivItemQuestionDetailTabAnswerByUserCountIcon);

            holder.userTabText = (TextView)convertView.findViewById(R.id.tvItemQuestionDetailTabAnswerByUser);
            convertView.setTag(holder);
        } else {
            holder = (AcceptActionHolder)convertView.getTag();
        }

        // The post's spam flag is used when a post exists; otherwise the question's. In either
        // case the user tab's label is replaced.
        if (post != null) {
            if (post.isSpam()) {
                holder.userTabText.setText("开小差");
            }
        }else if (question != null){
            if (question.isSpam()){
                holder.userTabText.setText("开小差");
            }
        }
        styleTabs(holder);
        bindQuestionBonus(holder.countLeftText, holder.countRightText, holder.countIcon);

        // Both tabs are rebound on every bind so they always act on this adapter's current state.
        holder.serverTabButton.setOnClickListener(new RefreshClickListener(this));
        holder.userTabButton.setOnClickListener(new ReloadClickListener(this));

        return convertView;
    }

    /**
     * Restores the default label and enabled state before updateAcceptButton applies its rules.
     */
    private void resetAcceptButton(Button btn) {
        btn.setText("采纳");
        btn.setEnabled(true);
    }

    /**
     * The add-info button is offered only for an unaccepted post without a bonus whose content has
     * neither of the two strings built from byte arrays. A post with null content leaves the
     * button unchanged.
     */
    private void bindAddInfoButton(ImageButton addInfoBtn) {
        if (post != null && post.getContent() != null) {
            // All four conditions must hold: neither byte-built string appears, the bonus is zero
            // or less, and the post status is not accepted (status null counts as not accepted).
            if (!post.getContent().contains(new String(new byte[]{30, 30})) &&
                    !post.getContent().contains(new String(new byte[]{31, 31})) &&
                    post.getBonus() <= 0 &&
                    !(post.getStatus() != null && post.getStatus().getAcceptStatus() == 1)){
                // A network state of 0 hides the button; any other state shows it.
                int network_type = NetworkUtil.getNetworkState(LeshangxueApplication.getInstance());
                if (network_type != 0) {
                    addInfoBtn.setVisibility(View.VISIBLE);
                }else{
                    addInfoBtn.setVisibility(View.GONE);
                }
                addInfoBtn.setOnClickListener(new AddPostClickListener(this));
            }else {
                addInfoBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the answer at position as accepted. Local state is changed first and the rows are
     * redrawn, while the server is told through a background task.
     */
    final void acceptAnswer(int position) {
        if (position == -1) {
            Logger.error(LOG_LABEL, "accepting index is -1. How can this happen?");
        } else {
            // The answer and the post are marked before the redraw so updateAcceptButton and
            // setAcceptStatusIcon see the accepted state at once.
            answers.get(position).setAcceptStatus(1);

            if (post != null) {
                post.getAcceptState().markAccepted();
            }

            // submitAccept reads answers.get(position), so it must run before anything that could
            // change the list.
            submitAccept(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Binds the server-answer row. The HTML is loaded only when the row is first inflated; a
     * recycled row keeps whatever its WebView already shows, and only the accept icon is
     * refreshed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private View getAnswerFromServerView(View convertView) {
        WebViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_answer_from_server_success, null);
            holder = new WebViewHolder();
            holder.webView = (WebView)convertView.findViewById(R.id.wvAnswerQuestionDetail);

            holder.acceptStatusIcon = (ImageView)convertView.findViewById(R.id
                    .ivQuestionDetailAnswerFromServerAcceptStatusIcon);
            holder.timeText = (TextView)convertView.findViewById(R.id.tvQuestionDetailAnswerFromServerTime);
            holder.webView.getSettings().setJavaScriptEnabled(true);
            holder.webView.getSettings().setDefaultTextEncodingName("utf-8");
            // Without a cached HTML file, AnswerHtmlTask fetches the answer into this WebView;
            // otherwise the local file is shown.
            if (!hasCachedAnswer()) {
                new AnswerHtmlTask(this, holder.webView).execute();
            } else {
                LocalDbHelper dbHelper = LocalDbHelper.initialize(activity, activity.getResources().getString(R
                        .string.db_name), UserInfo.getInstance().userId);
                // A result of 0 reads the file from the HTML directory and 1 from the storage
                // directory; any other result loads nothing. The file name is the question id plus
                // ".html".
                int questionAttri = dbHelper.checkQuestionExists(question);
                dbHelper.releaseDatabase();
                if (questionAttri == 0) {
                    int id = getQuestionId();
                    String dirPath = StorageUtils.getHtmlDir(activity);
                    String address = dirPath + File.separator + id + ".html";
                    File file = new File(address);
                    if (dirPath != null && file.exists()) {
                        holder.webView.loadUrl("file:///" + dirPath + File.separator
                                + id + ".html");
                        Logger.debug(LOG_LABEL, file.lastModified() + "time");
                        // The time shown is the file's last-modified time formatted as a relative
                        // time, i.e. when the answer was saved locally.
                        holder.timeText.setText(TimeFormatter.formatRelativeTime(file.lastModified()));
                    }
                } else if (questionAttri == 1) {
                    int id = getQuestionId();
                    String dirPath = StorageUtils.getStorageDir(activity);
                    String address = dirPath + File.separator + id + ".html";
                    File file = new File(address);
                    if (dirPath != null && file.exists()) {
                        holder.webView.loadUrl("file:///"
                                + dirPath + File.separator + id + ".html");
                        Logger.debug(LOG_LABEL, file.lastModified() + "time");
                        holder.timeText.setText(TimeFormatter.formatRelativeTime(file.lastModified()));
                    }
                }
            }

            convertView.setTag(holder);
        } else {
            holder = (WebViewHolder)convertView.getTag();
        }
        // The accept icon follows the question's accept status; with no question it is hidden.
        if (question != null){
            if (question.getStatus().getAcceptStatus() == 1){
                holder.acceptStatusIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.acceptStatusIcon.setVisibility(View.GONE);
            }
        }else{
            holder.acceptStatusIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * -1 is the "reply to the post" value that focusReplyInput checks.
     */
    private void resetReplyPosition() {
        replyPosition = -1;
    }

    public void setReplyPosition(int position) {
        this.replyPosition = position;
    }

    /**
     * Sends the accept for the answer at position together with the current post; only the local
     * state change in acceptAnswer happens immediately.
     */
    private void submitAccept(final int position) {
        final Discussion discussion = answers.get(position);
        AcceptAnswerTask toServer = new AcceptAnswerTask(post, discussion);
        toServer.execute();
    }

    /**
     * Binds the failure row, which also stands in where no post exists in post mode.
     */
    private View getAnswerFailView(View convertView) {
        ReplyHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_answer_from_server_fail, null);
            holder = new ReplyHolder(this);
            holder.retryButton = (Button)convertView.findViewById(R.id.btnItemAnswerFromServerFail);
            holder.failText = (TextView)convertView.findViewById(R.id.tvItemAnswerFromServerFail);
            holder.failImage = (ImageView)convertView.findViewById(R.id.ivItemAnswerFromServerFail);
            convertView.setTag(holder);
        } else {
            holder = (ReplyHolder)convertView.getTag();
        }


        hideStatusViews(holder.retryButton, holder.failText, holder.failImage);

        return convertView;
    }

    /**
     * True only for a question with no post whose status index is -2, -1 or 0; this keeps position
     * 1 on the status row.
     */
    private boolean isPendingStatus() {
        return post == null && question != null && question.getStatus().index
                >= -2 && question.getStatus().index <= 0;
    }

    /**
     * Binds the placeholder shown when there are no answers. A spam post, or no post, gets the
     * spam image and no reward hint.
     */
    private View getAnswerEmptyView(View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_answer_from_user_empty, null);
            ImageTextHolder holder = new ImageTextHolder();
            holder.acceptToast = (TextView)convertView.findViewById(R.id.tvItemAnswerFromUserEmptyAcceptToast);
            holder.emptyImage = (ImageView)convertView.findViewById(R.id.ivItemAnswerFromUserEmpty);

            convertView.setTag(holder);
        }

        // The holder is read from the tag for both new and recycled views.
        ImageTextHolder holder = (ImageTextHolder)convertView.getTag();

        // A null post is handled first, so isSpam is called only on a real post.
        if (post == null || post.isSpam()) {
            holder.emptyImage.setImageResource(R.drawable.spam_answer_from_user_empty);
            holder.acceptToast.setVisibility(View.INVISIBLE);
        } else {
            String toastText = "采纳满意答案，奖励1学币";
            // The span covers characters 7 to 11, the last five of this 12-character text, so only
            // the reward part is yellow.
            SpannableString sText = new SpannableString(toastText);
            // 修改toast字体颜色
            sText.setSpan(new ForegroundColorSpan(Color.YELLOW), 7, 12,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.acceptToast.setText(sText);
            holder.acceptToast.setVisibility(View.VISIBLE);

        }

        return convertView;
    }

    /**
     * Name shown on the question card, in this order: the logged-in user's nickname, then the
     * post's author, then the question's author, then a fixed default.
     */
    private String getTitleName() {
        if (UserInfo.getInstance().getNickName() != null) {
            return UserInfo.getInstance().getNickName();
        } else if (post != null) {
            return post.getAuthor().getUserName();
        } else if (question != null) {
            return question.getAuthor().getUserName();
        } else {
            return "我要当学霸";
        }
    }

    /**
     * Relative time from the post's publish time, else from the question's timestamp; empty when
     * neither exists.
     */
    private String getTimeText() {
        String time = "";
        if (post != null) {
            Logger.debug(LOG_LABEL, "tiME: " + post.getPublishTimeMillis());
            time = TimeFormatter.formatRelativeTime(post.getPublishTimeMillis());
        } else if (question != null) {
            time = TimeFormatter.formatRelativeTime(question.getTimestamp());
        }

        return time;
    }

    /**
     * Binds the status row for a question that is uploading, being searched or failed. Statuses -2
     * and 0 start the searching animation through the handler; other non-(-1) statuses play the
     * question's own animation only while animating is true.
     */
    private View getStatusView(View convertView) {

        ProgressHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_question_detail_status, null);
            holder = new ProgressHolder();
            holder.uploadingBar = (ProgressBar)convertView.findViewById(R.id.pbItemQuestionDetailStatusUploading);
            holder.statusText = (TextView)convertView.findViewById(R.id.tvItemQuestionDetailStatusStatus);
            holder.retryButton = (Button)convertView.findViewById(R.id.btnItemQuestionDetailStatusRetry);
            holder.searchingImage = (ImageView)convertView.findViewById(R.id.ivItemQuestionDetailStatusSearching);
            convertView.setTag(holder);
        } else {
            holder = (ProgressHolder)convertView.getTag();
        }

        // This row is reached only in question mode with a pending status or animating, so
        // question is assumed non-null here.
        int status = question.getStatus().index;

        // The progress bar starts hidden on each bind and no branch below shows it.
        holder.uploadingBar.setVisibility(View.INVISIBLE);

        if (status == -1) {
            holder.statusText.setText(question.getStatus().subject);
            holder.statusText.setVisibility(View.VISIBLE);
        } else {
            holder.statusText.setVisibility(View.INVISIBLE);
        }

        // Case: uploading
        if (status == -2) {
            // The upload task is looked up by image path; only a live task can drive the progress
            // bar.
            QuestionImageUploadTask task = QuestionCache.getUploading(question.getImagePath());

            if (task != null) {
                holder.searchingImage.setImageResource(R.drawable.anim_searching_new);
                AnimationDrawable animationDrawable = (AnimationDrawable)holder.searchingImage.getDrawable();
                Logger.debug(LOG_LABEL, "animationStatus is " + status);
                // The handler gets message 2 after 200 ms; the drawable is reachable only through
                // animationRef.
                animationRef = new WeakReference<AnimationDrawable>(animationDrawable);

                animationHandler.sendEmptyMessageDelayed(2, 200L);
                holder.uploadingBar.setProgress(task.getProgress());
                // The task is given this row's progress bar so later progress updates reach the
                // current view.
                task.setProgressBar(holder.uploadingBar);
            } else {
                Logger.warn(LOG_LABEL, "Status is -2 but task is null");
                // A -2 status with no task is stale, so the database copy is checked, and
                // refreshStatusText may move the status to -1.
                refreshStatusText(holder);
                holder.uploadingBar.setVisibility(View.INVISIBLE);
            }
        } else if (status == 0) {
            holder.uploadingBar.setVisibility(View.INVISIBLE);
            holder.searchingImage.setImageResource(R.drawable.anim_searching_new);
            Logger.debug(LOG_LABEL, "animationStatus is " + status);
            AnimationDrawable animationDrawable = (AnimationDrawable)holder.searchingImage.getDrawable();
            animationRef = new WeakReference<AnimationDrawable>(animationDrawable);
            // Status 0 sets animating, which keeps position 1 on this row until something resets
            // it.
            animating = true;
            animationHandler.sendEmptyMessageDelayed(2, 200L);
        } else {
            holder.uploadingBar.setVisibility(View.INVISIBLE);
            // -1 already shows its text above, so only other statuses play the status animation.
            if (status != -1) {
                playStatusAnimation(holder);
            }
        }

        // Every status except 2 refreshes the subject text and rebinds retry.
        if (status != 2) {
            holder.statusText.setText(question.getStatus().subject);
            holder.retryButton.setOnClickListener(new RetryClickListener(this));
        }

        return convertView;
    }

    /**
     * Plays the question's own animation once. Message 2 carries a weak reference to the drawable,
     * and a ResetRunnable is posted after the question's animation duration.
     */
    private void playStatusAnimation(ProgressHolder holder) {
        if (animating) {
            Logger.debug(LOG_LABEL, "animationStatus is " + question.getStatus().index);
            holder.searchingImage.setImageResource(question.getAnimationRes());
            AnimationDrawable animationDrawable = (AnimationDrawable)holder.searchingImage.getDrawable();
            // This message carries its drawable in obj, unlike the one sent from getStatusView,
            // which relies on animationRef.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = new WeakReference<AnimationDrawable>(animationDrawable);
            animationHandler.sendMessage(msg);
            animationHandler.postDelayed(new ResetRunnable(this), question.getAnimationDuration());
        }
    }

    /**
     * Returns answerStatus to -1, the value used before any cached answer is found.
     */
    public void resetAnswerStatus() {
        answerStatus = -1;
    }

    /**
     * Moves to post mode. The footer appears and pulling from the end is enabled only when a post
     * exists; the header is hidden in both cases.
     */
    final void switchToPostMode() {
        tabType = 1;
        if (post != null) {
            // listView may be null, so the pull mode is set only when a list was given.
            footerLayout.setVisibility(View.VISIBLE);
            if(listView != null) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }

        headerLayout.setVisibility(View.GONE);
        notifyDataSetChanged();
    }

    /**
     * Shows the login dialog with the background used for post screens.
     */
    final void showLoginDialog() {
        LoginDialog dialogGenerator = new LoginDialog(activity);
        dialogGenerator.setBackground(R.drawable.dialog_login_post_bg);
        dialogGenerator.show();
    }

    /**
     * Question id, taken from the post first, then from the question; 0 when neither exists.
     */
    final int getQuestionId() {
        int id = 0;
        if (post != null) {
            id = post.getQuestionId();
        } else if (question != null) {
            id = question.getId();
        }
        return id;
    }

    /**
     * Answered means the question's status index is 1. In post mode the first call also fills the
     * question field from QuestionListManager, so calling it can change state.
     */
    final boolean isAnswered() {

        Logger.debug(LOG_LABEL, "answerExistStauts is " + answerStatus);

        // Runs the lookup only while question is still null, so later calls reuse the found
        // question.
        if (question == null && post != null) {

            question = QuestionListManager.getInstance().findQuestionByPost(post,
                    activity);
        }

        if (question != null) {
            // Without a question the result is false, so post mode with an unknown question counts
            // as unanswered.
            return question.getStatus().index == 1;
        }
        return false;
    }

    /**
     * Checks whether the answer HTML file for this question is on disk, using the same directory
     * choice as getAnswerFromServerView. On a hit it sets answerStatus to 1.
     */
    private boolean hasCachedAnswer() {
        int id = getQuestionId();
        if (question == null) {
            question = QuestionListManager.getInstance().findQuestionByPost(post, activity);

        }
        if (question != null) {
            Logger.debug(LOG_LABEL, "QUESTION ID is" + getQuestionId());
            // Id 0 means no id is known, and the database is not asked in that case.
            if (getQuestionId() != 0) {
                LocalDbHelper dbHelper = LocalDbHelper.initialize(activity, activity.getResources().getString(R.string.db_name), UserInfo.getInstance().userId);
                int questionAttri = dbHelper.checkQuestionExists(question);
                dbHelper.releaseDatabase();
                // The database is released before the file check, so only the returned value is
                // used afterwards.
                if (questionAttri == 0) {
                    String dirPath = StorageUtils.getHtmlDir(activity);
                    String address = dirPath + File.separator + id + ".html";
                    File file = new File(address);
                    if (dirPath != null && file.exists()) {
                        answerStatus = 1;
                        return true;
                    }
                } else if (questionAttri == 1) {
                    String dirPath = StorageUtils.getStorageDir(activity);
                    String address = dirPath + File.separator + id + ".html";
                    File file = new File(address);
                    if (dirPath != null && file.exists()) {
                        answerStatus = 1;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The header is visible only when editable, in question mode without a post, and with a status
     * index above 0.
     */
    final void updateHeaderVisibility() {
        if (readOnly) {
            headerLayout.setVisibility(View.INVISIBLE);
        } else {
            if (post == null && tabType == 0
                    && question != null &&
                    question.getStatus().index > 0) {
                headerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Focuses the reply box, names the answer's author in the hint when an answer is targeted, and
     * toggles the soft keyboard. replyInput is set only by the post-mode constructor.
     */
    final void focusReplyInput() {
        replyInput.requestFocus();
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // replyPosition must be -1 or a valid index into answers.
        if (replyPosition == -1) {
            replyInput.setHint("回复");
        } else {
            replyInput.setHint("回复" + answers.get(replyPosition).getAuthor().getUserName());
        }

        InputMethodManager inputMgr = imm;
        int showFlag = 0;
        int hideFlag = 0;
        // Toggling with zero flags flips the keyboard, so it hides an already open keyboard.
        inputMgr.toggleSoftInput(showFlag, hideFlag);
    }

    /**
     * Takes a View visibility constant, used for the failure image on the next bind.
     */
    public void setStatusVisibility(int visibility) {
        this.statusVisibility = visibility;
    }

    /**
     * Question code, looked up in this order: the question field, the post's own code, then a
     * question found for the post. That last lookup goes into a local variable and does not fill
     * the question field, unlike isAnswered.
     */
    final String getQuestionCode() {
        String code = null;

        if (question != null) {
            code = question.getCode();
        }

        if (code == null && post != null) {
            if (post.getQuestionCode() != null) {
                code = post.getQuestionCode();
            } else {
                Question question = QuestionListManager.getInstance().findQuestionByPost(post, activity);
                if (question != null) {
                    code = question.getCode();
                }
            }
        }
        return code;
    }

    /**
     * Passes the result to resultDispatcher when one exists, then handles only RESULT_OK. Code 64
     * just redraws, and code 51 replaces the post with the "POST" extra when present.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        if(resultDispatcher != null){
            resultDispatcher.onActivityResult(requestCode,resultCode,data);
        }

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 64) {
                notifyDataSetChanged();
            } else if (requestCode == 51) {
                // A missing "POST" extra leaves the current post unchanged and skips the redraw.
                Post replyPost = (Post) data.getParcelableExtra("POST");
                if (replyPost != null) {
                    post = replyPost;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Setting a post always switches to post mode, which also redraws the list.
     */
    public void setPost(Post post) {
        this.post = post;
        switchToPostMode();
    }

    /**
     * Redraws right away so the question card's overlay and disabled state follow the new flag.
     */
    public void setBlurred(boolean blurred) {
        this.blurred = blurred;
        notifyDataSetChanged();
    }

    public int getTabType() {
        return tabType;
    }

    public void setQuestionVisible(boolean questionVisible) {
        this.questionVisible = questionVisible;
    }

    public int getReplyPosition() {
        return replyPosition;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }


    /**
     * Row count for the current mode. Post mode has the header, a tab row when answered, then one
     * row per answer or one placeholder. Example: an answered post with 3 answers gives 1 + 1 + 3
     * = 5; an unanswered post with no answers gives 1 + 0 + 1 = 2.
     */
    @Override
    public int getCount() {

        int count = 2; // At least header and status place holder

        // This branch needs both a post and tabType 1; otherwise the header plus one status or
        // answer row is the default.
        if (post != null && tabType == 1) { // Case: [Header, Tab, ... Answer or place holder] (Post mode)
            count = 1 + (isAnswered() ? 1 : 0) + (answers == null || answers.size() == 0 ? 1 : answers.size());
        } else if (isAnswered() && post != null &&
                !animating) { // Case: [Header, Tab, Answer]
            // A post that is not in post mode gets a header, a tab and one answer row, as long as
            // the question is answered and no animation runs.
            count = 3;
        }

        Logger.debug(LOG_LABEL, "count is " + count);

        return count;
    }

    /**
     * Rows are not backed by item objects; the views read the adapter's fields directly.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Returns 0 for the header, 1 for the tab, 2 for status, 3 for failure, 5 for the empty
     * placeholder, 6 for a user answer and 7 for the server answer. These must match the view
     * getView builds so recycled views have the right holder type.
     */
    @Override
    public int getItemViewType(int position) { // 获取视图类型

        int type = 1;

        if (position == 0) { // Header
            type = 0;
        } else if (position == 1) { // Tab?
            // Same condition getView uses for the tab row.
            if (isAnswered() && post != null && !animating) { // Case get question answered(Post)
                type = 1;
            } else {
                if (tabType == 0) { // Case: question mode
                    // In question mode, a pending status or a running animation gives the status
                    // row; otherwise answered gives the server answer and unanswered gives the
                    // failure row.
                    type = (((!isPendingStatus()) && (!animating)) ?
                            (this.isAnswered() ? 7 : 3) : 2);
                } else { // Case: post mode
                    // In post mode, no post gives failure, no answers gives the placeholder, and
                    // anything else gives an answer row.
                    type = post == null ? 3 : (answers == null || answers.size() == 0 ? 5 : 6);

                }
            }
        } else { // After Tab
            // Rows after position 1 in question mode are all server-answer rows.
            if (tabType == 0) { // Case: question mode
                type = 7;
            } else { // Case: post mode
                type = post == null ? 3 : (answers == null ||
                        answers.size() == 0 ? 5 : 6);
            }
        }
        return type;
    }

    /**
     * Subtracts the rows above the first answer, the header and (when answered) the tab. Example:
     * position 2 with the question answered maps to index 0.
     */
    private int getRealPosition(int position) {
        return position - (isAnswered() ? 2 : 1);
    }

    /**
     * Chooses the row's view with the same branches as getItemViewType, so convertView is always a
     * view of the type that branch builds.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.debug(LOG_LABEL, "getView called");
        View view = null;
        if (position == 0) {
            view = getQuestionView(convertView);
        } else {
            if (position == 1) {
                // An answered post outside an animation puts the tab at position 1, pushing
                // answers down by one.
                if (isAnswered() && post != null &&
                        !animating) { // Case: question asked by post
                    view = getTabView(convertView);
                } else {
                    if (tabType == 0) {
                        if (isPendingStatus() || animating) {
                            view = getStatusView(convertView);
                        } else {
                            if (this.isAnswered()) {
                                view = getAnswerFromServerView(convertView);
                            } else {
                                view = getAnswerFailView(convertView);
                            }
                        }
                    } else {
                        if (post == null) {
                            view = getAnswerFailView(convertView);
                        } else {
                            if (answers == null || answers.size() == 0) {
                                view = getAnswerEmptyView(convertView);
                            } else {
                                // Without the tab, the first answer sits at position 1, which
                                // getRealPosition maps to index 0.
                                view = getAnswerView(position, convertView);
                            }
                        }
                    }
                }

            } else {
                if (tabType == 0) {
                    view = getAnswerFromServerView(convertView);
                } else {
                    if (post == null) {
                        view = getAnswerFailView(convertView);

                    } else {
                        if (answers == null || answers.size() == 0) {
                            view = getAnswerEmptyView(convertView);
                        } else {
                            view = getAnswerView(position, convertView);
                        }
                    }
                }
            }
        }
        return view;
    }

    /**
     * View types run from 0 to 7, so eight types are declared for recycling.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }

    /**
     * Only adds a log line before the normal redraw.
     */
    @Override
    public void notifyDataSetChanged() {
        Logger.debug(LOG_LABEL, "adapter notifyDataSetChanged");
        super.notifyDataSetChanged();
    }

}
