/*
 * Feeds a list with one post followed by its discussions: row 0 is the post header, and each later
 * row shows answers[row - 1] in a layout with or without a thumbnail. getItemViewType and getView
 * apply the same thumbnail test, and the two discussion binders cast the recycled view's tag to
 * DiscussHolder, so the two methods must stay in step. Each bind sets the accept button from the
 * post owner, the post's state and the discussion author, and attaches click listeners carrying
 * the discussion index. acceptAnswer marks a discussion and the post, starts AcceptAnswerTask and
 * redraws. replyIndex and savedIndex track the discussion being replied to, which focusReplyInput
 * uses for the input hint.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.activity.BaseActivity;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Discussion;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.basicclass.QuestionListManager;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.network.AcceptAnswerTask;
import com.obtezo.zuoyeshenqi.afanti.network.ListItemImageLoadTask;
import com.obtezo.zuoyeshenqi.afanti.utils.ContentFormatter;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageDecodeTask;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader2;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.PersonalityClickListener;
import com.obtezo.zuoyeshenqi.afanti.utils.ReportPlayerDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.TimeFormatter;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.view.AcceptStatusImageView;
import com.obtezo.zuoyeshenqi.afanti.view.CertificationMode;
import com.obtezo.zuoyeshenqi.afanti.view.VView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionDiscusBoardAdapter extends BaseAdapter

{

    /**
     * Indexes are reset to -1 before anything else. The discussion list is stored as given, not
     * copied, so the caller and the adapter share it.
     */
    public QuestionDiscusBoardAdapter(Post post, ArrayList<Discussion> discuss, EditText replyContentText, BaseActivity activity) {

        resetIndexes();
        this.post = post;
        this.answers = discuss;
        replyInput = replyContentText;
        this.activity = activity;
    }

    private View getAcceptToastView(View convertView) {

        // A recycled view is returned as it is, since it already carries the styled tip.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_message_accept_toast, null);
            TextView tip = (TextView) convertView.findViewById(R.id.tvItemMessageAcceptToast);
            SpannableString acceptTip = new SpannableString("采纳满意答案，奖励1学币");
            // The span covers characters 7 to 11 of the 12-character tip, the part after the
            // full-width comma, which is drawn yellow.
            acceptTip.setSpan(new ForegroundColorSpan(Color.YELLOW), 7, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip.setText(acceptTip);
        }
        return convertView;
    }

    /**
     * index is into answers, not the list row. The tag cast below relies on getItemViewType
     * sending only picture rows here, so a recycled view always carries a DiscussHolder.
     */
    private View getPictureDiscussView(View convertView, int index) {

        DiscussHolder holder;
        if (convertView == null) {

            holder = new DiscussHolder();

            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.item_question_discus_board_with_picture, null);


            holder.userIcon = (VView) convertView.findViewById(R.id.imbItemQuestionDiscusBoardWithPictureUserIcon);

            holder.userName = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithPictureUserName);
            holder.postTime = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithPicturePostTime);
            holder.contentText = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithPictureContentText);
            holder.thumb = (ImageButton) convertView.findViewById(R.id.imbItemQuestionDiscusBoardWithPictureQuestionThumbnail);
            holder.acceptStatusIconNail = (ImageView) convertView.findViewById(R.id.ivItemQuestionDiscusBoardWithPictureAcceptStatusIconNail);
            holder.acceptStatusIcon = (ImageView) convertView.findViewById(R.id.ivItemQuestionDiscusBoardWithPictureAcceptStatusIcon);
            holder.acceptButton = (Button) convertView.findViewById(R.id.btnItemQuestionDiscusBoardWithPictureAccept);
            holder.replyButton = (Button) convertView.findViewById(R.id.btnItemQuestionDiscusBoardWithPictureReply);
            holder.replyTo = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithPictureReplyTo);
            holder.replyUserName = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithPictureReplyUserName);
            holder.reportButton = (ImageButton) convertView.findViewById(R.id.ibReportPlayer);

            convertView.setTag(holder);

        } else {
            holder = (DiscussHolder) convertView.getTag();
        }

        User user = answers.get(index).getAuthor();
        holder.userName.setText(user.getName());
        holder.postTime.setText(answers.get(index).getTime());

        User replyUser = answers.get(index).getReplyUser();

        // A null reply user, a null name or an empty name hides both the reply-to label and the
        // name. Otherwise both are shown with the name filled in.
        if (replyUser == null || replyUser.getName() == null || replyUser.getName().equals("")) {
            holder.replyTo.setVisibility(View.GONE);
            holder.replyUserName.setVisibility(View.GONE);
        } else {
            holder.replyTo.setVisibility(View.VISIBLE);
            holder.replyUserName.setVisibility(View.VISIBLE);
            holder.replyUserName.setText(replyUser.getName());
        }

        if (answers.get(index).getContent() != null) {
            holder.contentText.setText(answers.get(index).getContent());
        } else {
            holder.contentText.setText("");
        }

        if (holder.contentText.getText().equals("")) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
        }

        String imagePath = answers.get(index).getFirstThumbnailUrl();

        // A cached bitmap is shown at once. Otherwise ListItemImageLoadTask loads it with index +
        // 1, the row's list position, since row 0 is the header.
        if (imagePath != null) {

            Bitmap cachedBitmap = ImageCache.getInstance().getBitmap(imagePath);
            if (cachedBitmap != null)
                holder.thumb.setImageBitmap(cachedBitmap);
            else
                new ListItemImageLoadTask(holder.thumb, index + 1).execute(imagePath);
        }

        // Listeners are rebuilt on every bind, so a recycled row never keeps the index of the
        // discussion it showed before.
        holder.thumb.setOnClickListener(new ThumbnailClickListener2(this, imagePath, index));
        updateAcceptButton(holder.acceptButton, index);
        holder.acceptButton.setOnClickListener(new ItemRetryClickListener(this, index));
        holder.replyButton.setOnClickListener(new ItemSelectClickListener(this, index));
        setAcceptStatusIcon(holder.acceptStatusIcon, holder.acceptStatusIconNail, index);

        PersonalityClickListener userClickListener = new PersonalityClickListener(user, activity);
        // When replyUser is null its name view is GONE, so this listener sits on a hidden view.
        PersonalityClickListener replyListener = new PersonalityClickListener(replyUser, activity);
        holder.userIcon.setOnClickListener(userClickListener);
        holder.userName.setOnClickListener(userClickListener);
        holder.replyUserName.setOnClickListener(replyListener);
        // The report action is tied to this discussion's comment id under the post's id.
        bindReportListener(holder.reportButton, answers.get(index).getCommentId());
        bindUserIcon(holder.userIcon, user, index);
        return convertView;
    }

    /**
     * The accepted state disables and hides the button but still gives it the accepted label.
     */
    private void markAccepted(Button button) {
        button.setEnabled(false);
        button.setVisibility(View.INVISIBLE);
        button.setText("已采纳");
    }

    /**
     * Order matters: visibility comes from post ownership, then resetAcceptButton restores the
     * label and enabled state a recycled button may have lost, and only then can the post state or
     * authorship turn it off again. Example: the post owner on another user's discussion of an
     * open post gets a visible, enabled "采纳"; on a post whose state is 1 the button is hidden as
     * "已采纳"; on the owner's own discussion it is hidden and disabled.
     */
    private void updateAcceptButton(Button acceptButton, int index) {

        if (post.getUser().getId() != UserInfo.getInstance().userId) {
            acceptButton.setVisibility(View.INVISIBLE);
        } else {
            acceptButton.setVisibility(View.VISIBLE);
        }
        resetAcceptButton(acceptButton);
        if (post.getPostStatus().getState() == 1) {
            markAccepted(acceptButton);
        } else if (answers == null || answers.get(index).getAuthor().getId() == UserInfo.getInstance().userId) {
            hideAcceptButton(acceptButton, true);
        }
    }

    /**
     * Does nothing when flag is false; the only caller passes true.
     */
    private void hideAcceptButton(Button button, boolean flag) {
        if (flag) {
            button.setVisibility(View.INVISIBLE);
            button.setEnabled(false);
            button.setText("采纳");
        }
    }

    private void setAcceptStatusIcon(ImageView status, ImageView nail, int index) {

        // Status 1 shows the icon and any other value hides it, so a recycled row's icon is always
        // reset.
        if (answers.get(index).getStatus() == 1) {
            Logger.log("QuestionDiscusBoardAdapter", "index " + index + " top visible");
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.INVISIBLE);
        }
    }

    private void bindUserIcon(VView userIconView, User user, int index) {

        // A null user leaves the icon as it is. When the id matches the current UserInfo id, the
        // UserInfo singleton replaces the user, so the avatar URL and certification come from it.
        if (user != null) {
            if (user.getId() == UserInfo.getInstance().getId()) {
                user = UserInfo.getInstance();
            }
            loadUserIcon(userIconView, user.getAvatarUrl(), index, user.getCertifyType());
        }
    }

    private void loadUserIcon(VView vView, String url, int index, CertificationMode certificationMode) {
        // Both the VView and its inner icon are tagged with the same index that is passed to
        // ImageLoader2.
        vView.setTag(Integer.valueOf(index));
        vView.getIbIcon().setTag(Integer.valueOf(index));
        ImageLoader2.displayVViewImage(vView, url, index, certificationMode);
    }

    /**
     * Text-only counterpart of getPictureDiscussView. The cast to DiscussHolder relies on
     * getItemViewType routing only rows without a thumbnail here.
     */
    private View getTextDiscussView(View convertView, int index) {

        DiscussHolder holder;

        if (convertView == null) {

            holder = new DiscussHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.item_question_discus_board_without_picture, null);


            holder.userIcon = (VView) convertView.findViewById(R.id.imbItemQuestionDiscusBoardWithoutPictureUserIcon);

            holder.userName = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithoutPictureUserName);
            holder.postTime = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithoutPicturePostTime);
            holder.contentText = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithoutPictureContentText);
            holder.acceptStatusIconNail = (ImageView) convertView.findViewById(R.id.ivItemQuestionDiscusBoardWithoutPictureAcceptStatusIconNail);
            holder.acceptStatusIcon = (ImageView) convertView.findViewById(R.id.ivItemQuestionDiscusBoardWithoutPictureAcceptStatusIcon);
            holder.acceptButton = (Button) convertView.findViewById(R.id.btnItemQuestionDiscusBoardWithoutPictureAccept);
            holder.replyButton = (Button) convertView.findViewById(R.id.btnItemQuestionDiscusBoardWithoutPictureReply);
            holder.replyTo = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithoutPictureReplyTo);
            holder.replyUserName = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardWithoutPictureReplyUserName);
            holder.reportButton = (ImageButton) convertView.findViewById(R.id.ibReportPlayer);

            convertView.setTag(holder);

        } else {
            holder = (DiscussHolder) convertView.getTag();
        }

        User user = answers.get(index).getAuthor();
        holder.userName.setText(user.getName());
        holder.postTime.setText(answers.get(index).getTime());

        User replyUser = answers.get(index).getReplyUser();

        if (replyUser == null || replyUser.getName() == null || replyUser.getName().equals("")) {
            holder.replyTo.setVisibility(View.GONE);
            holder.replyUserName.setVisibility(View.GONE);
        } else {
            holder.replyTo.setVisibility(View.VISIBLE);
            holder.replyUserName.setVisibility(View.VISIBLE);
            holder.replyUserName.setText(replyUser.getName());
        }

        if (answers.get(index).getContent() != null) {
            holder.contentText.setText(answers.get(index).getContent());
        } else {
            holder.contentText.setText("");
        }

        // Unlike picture rows, empty content is not hidden here and no thumbnail is bound.
        updateAcceptButton(holder.acceptButton, index);
        // As in picture rows, these listeners get the answers index and are rebuilt on each bind.
        holder.acceptButton.setOnClickListener(new ClickRetryListener(this, index));
        holder.replyButton.setOnClickListener(new ClickSelectListener(this, index));
        setAcceptStatusIcon(holder.acceptStatusIcon, holder.acceptStatusIconNail, index);
        Logger.debug("QuestionDiscusBoardAdapter", "user icon url is " + user.getAvatarUrl());
        PersonalityClickListener personalityClickListener = new PersonalityClickListener(user, activity);
        PersonalityClickListener replyListener = new PersonalityClickListener(replyUser, activity);
        holder.userIcon.setOnClickListener(personalityClickListener);
        holder.userName.setOnClickListener(personalityClickListener);
        holder.replyUserName.setOnClickListener(replyListener);
        bindReportListener(holder.reportButton, answers.get(index).getCommentId());
        bindUserIcon(holder.userIcon, user, index);
        return convertView;
    }

    private void resetIndexes() {
        // -1 means no index for both fields.
        replyIndex = -1;
        savedIndex = -1;
    }

    private void saveIndex(int index) {
        // -1 is never stored, so savedIndex keeps the last real index.
        if (index != -1)
            savedIndex = index;
    }

    /**
     * Only the label and enabled state are restored; visibility is left to the caller.
     */
    private void resetAcceptButton(Button acceptButton) {
        acceptButton.setText("采纳");
        acceptButton.setEnabled(true);
    }

    private View getQuestionHeaderView() {

        // Inflated fresh on every call with no holder, so the header never reuses a recycled view.
        View convertView = LayoutInflater.from(activity).inflate(R.layout.item_question_discus_board_question, null);

        VView userIcon = (VView) convertView.findViewById(R.id.imbItemQuestionDiscusBoardQuestionUserIcon);

        TextView userName = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardQuestionUserName);
        TextView bonus = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardQuestionBonus);

        TextView postTime = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardQuestionPostTime);
        TextView gradeAndSubject = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardQuestionGradeAndSubject);
        TextView contentText = (TextView) convertView.findViewById(R.id.tvItemQuestionDiscusBoardQuestionContentText);
        ImageButton thumb = (ImageButton) convertView.findViewById(R.id.imbItemQuestionDiscusBoardQuestionThumb);
        AcceptStatusImageView acceptStatusIconNail = (AcceptStatusImageView) convertView.findViewById(R.id.ivItemQuestionDiscusBoardQuestionAcceptStatusIconNail);
        userName.setText(post.getUser().getName());

        bonus.setText("" + post.getReward());
        // A positive millisecond time goes to TimeFormatter.formatRelativeTime. Zero or less falls
        // back to the post's own time string.
        if (post.getPublishTimeMillis() > 0)
            postTime.setText(TimeFormatter.formatRelativeTime(post.getPublishTimeMillis()));

        else
            postTime.setText(post.getPublishTime());

        // Hint and subject are shown together only when both exist. Otherwise the filtered tag is
        // used, and failing that a single space.
        if (post.getHintText() != null && post.getSubject() != null) {
            gradeAndSubject.setText(post.getHintText() + " " + post.getSubject());
        } else {
            if (post.getFilteredTag() != null)
                gradeAndSubject.setText(post.getFilteredTag());
            else
                gradeAndSubject.setText(" ");
        }

        // Only the first discussion's status is checked, and size() > 0 guards get(0) on an empty
        // list.
        if (answers.size() > 0 && answers.get(0).getStatus() == 1) {
            acceptStatusIconNail.setVisibility(View.VISIBLE);
        }

        String thumbFile = null;

        if (post.getTitle() != null) {
            // LinkMovementMethod lets any clickable spans in the formatted title receive taps.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setText(new ContentFormatter(post.getTitle(), post.getReferredUsers(), activity).format());
        }

        thumbFile = post.getPhotoUrl();
        // Thumbnail sources are tried in order: the photo URL, loaded with position 0 (the header
        // row) on a cache miss; then the extra image URL; then the image path of the matching
        // Question from QuestionListManager. The last two are decoded with ImageDecodeTask after
        // the thumb is cleared.
        if (thumbFile != null) {
            Bitmap thumbBitmap = ImageCache.getInstance().getBitmap(thumbFile);
            if (thumbBitmap != null)
                thumb.setImageBitmap(thumbBitmap);
            else
                new ListItemImageLoadTask(thumb, 0).execute(thumbFile);
        } else {
            thumbFile = post.getExtraImageUrl();
            if (thumbFile == null) {
                Question question = QuestionListManager.getInstance().findQuestionByPost(post, activity);
                if (question != null)
                    thumbFile = question.getImagePath();
            }
            if (thumbFile != null) {
                Bitmap thumbBitmap = ImageCache.getInstance().getBitmap(thumbFile);
                if (thumbBitmap != null)
                    thumb.setImageBitmap(thumbBitmap);
                else {
                    thumb.setImageBitmap(null);
                    new ImageDecodeTask(thumb, activity).execute(thumbFile);
                }
            }
        }
        thumb.setOnClickListener(new QuestionImageClickListener2(this));
        userIcon.setOnClickListener(new NoOpClickListener(this));
        PersonalityClickListener clickListener = new PersonalityClickListener(post.getUser(), activity);
        userIcon.setOnClickListener(clickListener);
        userName.setOnClickListener(clickListener);
        bindUserIcon(userIcon, post.getUser(), 0);

        return convertView;
    }

    final void acceptAnswer(int index) {

        // index is into answers, and -1 is only logged. Otherwise the discussion's status becomes
        // 1 and the post is marked resolved before the request starts. notifyDataSetChanged then
        // binds every row again with the new status.
        if (index == -1) {
            Logger.log("QuestionDiscusBoardAdapter", "accepting index is -1. How can this happen?");
        } else {
            answers.get(index).setStatus(1);

            if (post != null) {
                post.getPostStatus().setResolved();
            }

            submitAccept(index);
            notifyDataSetChanged();
        }
    }

    private void bindReportListener(View reportButton, int commentId) {
        View.OnClickListener listener = null;
        // Posts whose target is 2 open the report dialog with type 4, and all others use type 2.
        // Both pass the post id and the given comment id.
        if (post.getTarget() == 2) {
            listener = new ReportPlayerDialog(activity, post.getPostId(), commentId, 4);
        } else {
            listener = new ReportPlayerDialog(activity, post.getPostId(), commentId, 2);
        }
        reportButton.setOnClickListener(listener);
    }

    final void focusReplyInput() {

        replyInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // A replyIndex other than -1 must be a valid answers index, and its author's name is
        // appended to the hint.
        if (replyIndex == -1) {
            replyInput.setHint("回复");
        } else {
            replyInput.setHint("回复" + answers.get(replyIndex).getAuthor().getName());
        }

        // toggleSoftInput flips the keyboard, so calling this while the keyboard is already shown
        // hides it.
        inputManager.toggleSoftInput(0, 0);
    }

    private void submitAccept(int index) {
        Discussion selected = answers.get(index);
        // execute() returns at once; this adapter neither waits for nor reads the task's result.
        AcceptAnswerTask task = new AcceptAnswerTask(post, selected);
        task.execute();
    }

    public int getReplyIndex() {
        return replyIndex;
    }

    public void setReplyIndex(int index) {
        // The old replyIndex is saved first. Example: from -1, calling with 2 leaves savedIndex
        // unchanged; then 5 sets savedIndex 2; then -1 sets it to 5; then 3 tries to save -1,
        // which is ignored, so savedIndex stays 5.
        saveIndex(replyIndex);
        replyIndex = index;
    }

    public int getCount() {
        // One header row plus one per discussion: 3 discussions give 4 rows, with positions 1 to 3
        // showing answers 0 to 2.
        return answers.size() + 1;
    }

    public Object getItem(int index) {
        // Position 0 returns the Post and every other position the Discussion at position - 1, so
        // callers get mixed types.
        return index == 0 ? post : answers.get(index - 1);
    }

    public long getItemId(int position) {
        return position;
    }

    // 0: question header, 1: text discussion, 2: discussion with picture, 3: accept toast
    public int getItemViewType(int index) {

        if (index == 0) {
            return 0;
        }

        if (index == (answers.size() + 1)) {
            return 3;
        }

        // Must match getView's test exactly: a non-null, non-empty thumbnail URL means type 2, so
        // the list only hands a picture row's view back to a picture row.
        String thumbPath = answers.get(index - 1).getFirstThumbnailUrl();

        if (thumbPath != null && !thumbPath.equals(""))
            return 2;
        else {
            return 1;
        }

    }

    /**
     * The header is rebuilt each time. For other rows, index is lowered by one to an answers index
     * before dispatch, and the picture/text choice repeats getItemViewType's test so the recycled
     * view has the matching layout and holder.
     */
    public View getView(int index, View convertView, ViewGroup parent) {

        if (index == 0) {
            convertView = getQuestionHeaderView();
        } else if (index == answers.size() + 1) {
            convertView = getAcceptToastView(convertView);
        } else {

            index--;
            String thumbPath = answers.get(index).getFirstThumbnailUrl();

            if (thumbPath != null && !thumbPath.equals(""))
                convertView = getPictureDiscussView(convertView, index);
            else
                convertView = getTextDiscussView(convertView, index);
        }

        return convertView;
    }

    public int getViewTypeCount() {
        // Must exceed every code getItemViewType returns (0 to 3), since ListView requires view
        // types below this count.
        return 4;
    }

    Post post;
    /**
     * Held by reference; getCount and every index lookup read it directly.
     */
    List<Discussion> answers;

    /**
     * Index into answers of the discussion being replied to, or -1 when none is chosen;
     * focusReplyInput builds its hint from it.
     */
    int replyIndex;
    /**
     * The replyIndex in effect before the last setReplyIndex call, never -1 once set.
     */
    private int savedIndex;
    private EditText replyInput;
    BaseActivity activity;
}
