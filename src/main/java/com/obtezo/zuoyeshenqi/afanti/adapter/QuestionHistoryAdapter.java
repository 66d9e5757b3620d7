/*
 * Feeds a ListView from one mixed list of question and post items. getView and getItemViewType
 * apply the same status tests to pick one of three layouts: success, post, or status for every
 * remaining item. Each layout keeps its views in a holder stored as the row tag and is rebound on
 * every call. Thumbnails come from the bitmap cache, an async decode task or ImageLoader. Row
 * listeners hold the adapter so they can reach its activity and dismissRedPoint, which writes the
 * read state to the local database, recounts pending notifications and redraws the list.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.basicclass.QuestionItem;
import com.obtezo.zuoyeshenqi.afanti.basicclass.QuestionListManager;
import com.obtezo.zuoyeshenqi.afanti.basicclass.SelectableItem;
import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.imagecache.QuestionCache;
import com.obtezo.zuoyeshenqi.afanti.network.QuestionImageUploadTask;
import com.obtezo.zuoyeshenqi.afanti.utils.ContentFormatter;
import com.obtezo.zuoyeshenqi.afanti.utils.ExecutorProvider;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageDecodeTask;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader2;
import com.obtezo.zuoyeshenqi.afanti.utils.LinkTouchListener;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.PointManager;
import com.obtezo.zuoyeshenqi.afanti.utils.TagStyler;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.view.VView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionHistoryAdapter extends BaseAdapter {

    /**
     * Log tag: the fully qualified class name.
     */
    private static final String tag = QuestionHistoryAdapter.class.getName();
    /**
     * 数据集
     **/
    private List<Object> items;
    /**
     * Package-visible because the click listeners read adapter.activity to build intents and start
     * screens.
     */
    Activity activity;

    /**
     * 个人信息点击监听器,要跳转到个人信息页面或者注册页面
     */
    private View.OnClickListener profileClickListener;

    /**
     * 公共构造函数
     *
     * @param items    数据集
     * @param activity 活动
     */
    public QuestionHistoryAdapter(ArrayList<Object> items, Activity activity) {
        // A null list becomes an empty one so getCount returns 0; a non-null list is kept by
        // reference, so changes the caller makes to it appear after notifyDataSetChanged.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        this.activity = activity;
        // One listener serves every row because it keeps no per-row state; it is attached only
        // when a row layout is inflated.
        profileClickListener = new ProfileClickListener(this, activity);
    }

    /**
     * Binds a success row (status index 1). The item at position must be a Question, since it is
     * cast to both QuestionItem and Question. The layout is inflated only when no recycled view is
     * given; otherwise the holder comes from the view's tag.
     */
    private View getSuccessView(final int position, View convertView) {
        SuccessViewHolder successViewHolder;
        if (convertView == null) {
            successViewHolder = new SuccessViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_question_history_success, null);

            successViewHolder.backgroundButton = (Button) convertView.findViewById(R.id.btnItemQuestionHistorySuccessBackground);
            successViewHolder.titleText = (TextView) convertView.findViewById(R.id.tvItemQuestionHistorySuccessGradeAndSubject);
            successViewHolder.contentText = (TextView) convertView
                    .findViewById(R.id.tvItemQuestionHistorySuccessContent);
            successViewHolder.timeText = (TextView) convertView.findViewById(R.id.tvItemQuestionHistorySuccessTime);
            successViewHolder.userIcon = (VView) convertView.findViewById(R.id.imbItemQuestionHistorySuccessUserIcon);
            successViewHolder.userNameText = (TextView) convertView.findViewById(R.id.tvItemQuestionHistorySuccessUserName);
            successViewHolder.thumbButton = (ImageButton) convertView.findViewById(R.id.imbItemQuestionHistorySuccessQuestionThumb);
            successViewHolder.solvedMarker = (ImageView) convertView.findViewById(R.id.ivItemQuestionHistorySuccessSolvedMarker);
            successViewHolder.redPoint = (ImageView) convertView.findViewById(R.id.ivItemQuestionHistorySuccessRedPoint);

            // Profile listeners are set once per inflated view, while the background listener is
            // replaced on every bind because it captures the item and the position.
            successViewHolder.userNameText.setOnClickListener(profileClickListener);
            successViewHolder.userIcon.setOnClickListener(profileClickListener);

            convertView.setTag(successViewHolder);
        } else {
            successViewHolder = (SuccessViewHolder) convertView.getTag();
        }
        QuestionItem questionItem = (QuestionItem) items.get(position);
        Question question = (Question) items.get(position);

        successViewHolder.backgroundButton.setOnClickListener(new QuestionClickListener(this, questionItem, position));

        // The avatar and certify type always come from the current user's UserInfo, not from the
        // item.
        ImageLoader2.displayImageWithResource(successViewHolder.userIcon, UserInfo.getInstance().avatarUrl, position, UserInfo.getInstance().getCertifyType());
        setUserName(successViewHolder.userNameText, questionItem);

        if (question.getAbstract() != null) {
            successViewHolder.contentText.setText(question.getAbstract());
        }
        successViewHolder.timeText.setText(questionItem.getTime());

        String thumbUrl = question.getImagePath();
        // Analytics event name for the thumbnail click listener: the resource string followed by
        // "q_" and the question's position, for example the prefix plus "q_3" for position 3.
        String event = activity.getResources().getString(R.string.umeng1_see_question_thumb_in_question_history) + "q_" + question.position;
        // With an image path the local thumbnail is used; without one, ImageLoader loads the
        // question image and the click listener gets a null thumbnail URL plus the photo URL.
        if (thumbUrl != null) {
            loadThumbnail(successViewHolder.thumbButton, thumbUrl, position, event);
        } else {
            ImageLoader.getInstance().loadQuestionImage(successViewHolder.thumbButton, question, 0, position);
            setThumbClickListener(successViewHolder.thumbButton, question.getImagePath(), question.getPhotoUrl(), event);
        }
        // Success rows cap the grade and subject tag at 4, post rows at 15.
        setGradeAndSubject(successViewHolder.titleText, questionItem, 4);
        setSolvedMarkerVisibility(successViewHolder.solvedMarker, questionItem, position);
        setRedPointVisibility(successViewHolder.redPoint, questionItem, position);
        return convertView;
    }

    /**
     * Marks the item at position as read. It sets its status state to 4 and writes it to the
     * user's local database with type 5, then refreshes the notification count and redraws. For a
     * post, the linked question is also updated when found, and the post status is written
     * together with that question, which may be null.
     */
    final void dismissRedPoint(int position) {
        LocalDbHelper db = LocalDbHelper
                .initialize(activity, activity.getResources().getString(R.string.db_name),
                        UserInfo.getInstance().userId);
        // Any exception in the update is only logged, so the count refresh, database release and
        // redraw below still run.
        try {
            if (items.get(position) instanceof Question) {
                Logger.log(tag, "dismissing red point of question");
                Question question = (Question) items.get(position);
                question.getQuestionStatus().setState(4);
                db.updateQuestionByType(question, 5);
            } else if (items.get(position) instanceof Post) {
                Post post = (Post) items.get(position);
                post.getPostStatus().setState(4);
                Question question = QuestionListManager.getInstance().findQuestionByPost(post, activity);
                if (question != null) {
                    db.updateQuestionByType(question, 5);
                }
                db.updatePostStatus(post, question, 5);
            }
        } catch (Exception e) {
            Logger.log(tag, "class casting exception? error: " + e.toString());
        }
        //updates red point count
        PointManager.getInstance().getPoint("LITTLE_POINT_QUESTION_HISTORY").setCount(db.countPendingNotifications());
        // Released after countPendingNotifications, which still needs the open database.
        db.releaseDatabase();
        // Redraws so setRedPointVisibility reads the changed status on each visible row.
        notifyDataSetChanged();
    }

    /**
     * Shows a cached bitmap at once. On a cache miss it starts an ImageDecodeTask sized 87 by 62
     * that fills the button later. In both cases the button opens the image on click with the
     * given event. A null URL only clears the click listener.
     */
    @SuppressLint("NewApi")
    private void loadThumbnail(ImageButton button, String thumbUrl, int position, String event) {
        if (thumbUrl == null) {
            button.setOnClickListener(null);
        } else {
            Bitmap bitmap = ImageCache.getInstance().getBitmap(thumbUrl);
            if (bitmap == null) {
                ImageDecodeTask task = new ImageDecodeTask(button, position, activity);
                task.setTargetSize(87, 62);
                // executeOnExecutor exists only from API 11 (Honeycomb); older systems fall back
                // to execute(), which is why the method suppresses the NewApi lint check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(ExecutorProvider.getInstance().getExecutor(), thumbUrl);
                } else {
                    task.execute(thumbUrl);
                }
            } else {
                button.setImageBitmap(bitmap);
            }
            button.setOnClickListener(new ImageClickListener(this, event, thumbUrl));
        }
    }

    /**
     * Puts the thumbnail URL, the large image URL and the event into a QuestionImageClickListener3
     * on the thumbnail button.
     */
    private void setThumbClickListener(ImageButton thumbButton, final String thumbnailUrl, final String largeImageUrl, final String event) {
        thumbButton.setOnClickListener(new QuestionImageClickListener3(this, event, thumbnailUrl, largeImageUrl));
    }


    /**
     * A checked value of 1 shows the solved marker; any other value hides it with INVISIBLE, which
     * keeps its space in the layout.
     */
    private void setSolvedMarkerVisibility(ImageView solvedMarker, QuestionItem item, int position) {
        if (item.getStatus().isChecked() == 1) {
            solvedMarker.setVisibility(View.VISIBLE);
        } else {
            solvedMarker.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Name precedence: the current user's name, then the item's user name, then an
     * unregistered-user label for anonymous users; if none applies, the text is left unchanged.
     */
    private void setUserName(TextView textView, QuestionItem item) {
        if (UserInfo.getInstance().getUserName() != null) {
            textView.setText(UserInfo.getInstance().getUserName());
        } else if (item.getUser().getName() != null) {
            textView.setText(item.getUser().getName());
        } else if (LeshangxueApplication.getInstance().getUserState() == LoginState.ANONYMOUS_USER_S) {
            textView.setText("未注册用户");
        }
    }

    /**
     * TagStyler writes the grade and subject tag into the view, capped by maxLength.
     */
    private void setGradeAndSubject(TextView textView, QuestionItem item, int maxLength) {
        TagStyler.applyBasicTag(textView, item, maxLength);
    }

    /**
     * Binds a post row (status index 4 or more, type 2). If the item is not a Post, the success
     * layout is returned instead, and the same convertView is passed on to getSuccessView.
     */
    private View getPostView(final int position, View convertView) {
        Post post;
        try {
            post = (Post) items.get(position);
        } catch (ClassCastException e) {
            //this should not happen.
            Logger.log(tag, "This should not happen! error: " + e.toString());
            return getSuccessView(position, convertView);
        }
        PostViewHolder holder;
        QuestionItem questionItem = (QuestionItem) items.get(position);
        if (convertView == null) {
            holder = new PostViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_question_history_post, null);

            holder.backgroundButton = (Button) convertView.findViewById(R.id.btnItemQuestionHistoryPostBackground);
            holder.userIcon = (VView) convertView.findViewById(R.id.imbItemQuestionHistoryPostUserIcon);
            holder.thumbButton = (ImageButton) convertView.findViewById(R.id.imbItemQuestionHistoryPostQuestionThumb);
            holder.bonusButton = (TextView) convertView.findViewById(R.id.tvItemQuestionHistoryPostBonus);
            holder.replyCountText = (TextView) convertView.findViewById(R.id.tvItemQuestionHistoryPostReplyCount);
            holder.gradeText = (TextView) convertView.findViewById(R.id.tvItemQuestionHistoryPostGradeAndSubject);
            // Field names differ from the views they hold: timeText is the description view and
            // gets the formatted title with links, while contentText is the time view and gets the
            // item time.
            holder.timeText = (TextView) convertView.findViewById(R.id.tvItemQuestionHistoryPostDescription);
            holder.contentText = (TextView) convertView.findViewById(R.id.tvItemQuestionHistoryPostTime);
            holder.userNameText = (TextView) convertView.findViewById(R.id.tvItemQuestionHistoryPostUserName);
            holder.solvedMarker = (ImageView) convertView.findViewById(R.id.ivItemQuestionHistoryPostSolvedMarker);
            holder.redPoint = (ImageView) convertView.findViewById(R.id.ivItemQuestionHistoryPostRedPoint);

            holder.userNameText.setOnClickListener(profileClickListener);
            holder.userIcon.setOnClickListener(profileClickListener);
            // Set once on inflation so that links in the formatted title respond to touches.
            holder.timeText.setMovementMethod(LinkMovementMethod.getInstance());

            convertView.setTag(holder);
        } else {
            holder = (PostViewHolder) convertView.getTag();
        }
        // An exception anywhere in binding is logged and stops binding at that point; the row is
        // still returned with whatever was already set.
        try {
            // The same listener serves the background button and, through LinkTouchListener, the
            // title text.
            PostClickListener postClickListener = new PostClickListener(this, questionItem, position, post);
            holder.backgroundButton.setOnClickListener(postClickListener);

            ImageLoader2.displayImageWithResource(holder.userIcon, UserInfo.getInstance().avatarUrl, position, UserInfo.getInstance().getCertifyType());
            setUserName(holder.userNameText, questionItem);
            holder.contentText.setText(questionItem.getTime());
            // Thumbnail source order: the post's extra image URL, then the image path of the
            // question linked to the post, else none.
            String thumbUrl = null;
            if (post.getExtraImageUrl() != null) {
                thumbUrl = post.getExtraImageUrl();
            } else {
                Question question = QuestionListManager.getInstance().findQuestionByPost(post, activity);
                if (question != null) {
                    thumbUrl = question.getImagePath();
                }
            }
            // Post events end in "p_" plus the post id instead of the question position.
            String event = activity.getResources().getString(R.string.umeng1_see_question_thumb_in_question_history) + "p_" + post.getPostId();
            if (thumbUrl != null) {
                loadThumbnail(holder.thumbButton, thumbUrl, position, event);
            } else {
                ImageLoader.getInstance().loadPostImage(holder.thumbButton, post, 0, position);
                // Reached only when the extra image URL is null, so the click listener gets a null
                // thumbnail URL and the post's photo URL.
                setThumbClickListener(holder.thumbButton, post.getExtraImageUrl(), post.getPhotoUrl(), event);
            }
            setGradeAndSubject(holder.gradeText, questionItem, 15);
            setSolvedMarkerVisibility(holder.solvedMarker, questionItem, position);
            setRedPointVisibility(holder.redPoint, questionItem, position);
            ContentFormatter formatter = new ContentFormatter(post.getTitle(), post.getReferredUsers(), activity);
            holder.timeText.setText(formatter.format());
            holder.timeText.setOnTouchListener(new LinkTouchListener(postClickListener));
            // The numbers are turned into strings first because TextView.setText(int) would treat
            // them as string resource ids.
            holder.bonusButton.setText("" + post.getReward());
            holder.replyCountText.setText(post.getCommentCount() + "");
        } catch (Exception e) {
            Logger.log(tag, "getPostView, error: ");
        }
        return convertView;
    }

    /**
     * A status count of 0 shows the red point and any other count hides it; the row click
     * listeners call dismissRedPoint for those same count-0 rows.
     */
    private void setRedPointVisibility(ImageView imageView, QuestionItem questionItem, int position) {
        SelectableItem selectableItem = questionItem.getStatus();
        if (selectableItem.getCount() == 0) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        Logger.debug(tag, "Red point visibility is " + selectableItem.getCount());
    }

    /**
     * Binds the status row used for every item that is neither a success row nor a post row. The
     * item may not be a Question; then question stays null and the thumbnail is cleared.
     */
    private View getStatusView(final int position, View convertView) {
        ProgressViewHolder holder;
        Question question = null;
        if (convertView == null) {
            holder = new ProgressViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_question_history_status, null);

            holder.backgroundButton = (Button) convertView.findViewById(R.id.btnItemQuestionHistoryStatusBackground);
            holder.contentText = (TextView) convertView.findViewById(R.id.tvItemQuestionHistoryStatusStatusText);
            // Field names differ from the views here too: timeText is the options text, statusView
            // the time, titleView the user name, iconView the failure icon, thumbView the red
            // point, playButton the thumbnail and avatarView the user icon.
            holder.timeText = (TextView) convertView.findViewById(R.id.tvItemQuestionHistoryStatusOptionsText);
            holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.pbItemQuestionHistoryStatusSearching);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pbItemQuestionHistoryStatusUploading);
            holder.statusView = (TextView) convertView.findViewById(R.id.tvItemQuestionHistoryStatusTime);
            holder.playButton = (ImageButton) convertView.findViewById(R.id.imbItemQuestionHistoryStatusQuestionThumb);
            holder.avatarView = (VView) convertView.findViewById(R.id.imbItemQuestionHistoryStatusUserIcon);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvItemQuestionHistoryStatusUserName);
            holder.iconView = (ImageView) convertView.findViewById(R.id.ivItemQuestionHistoryStatusFailure);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.ivItemQuestionHistoryStatusRedPoint);

            holder.titleView.setOnClickListener(profileClickListener);
            holder.avatarView.setOnClickListener(profileClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ProgressViewHolder) convertView.getTag();
        }
        String thumbUrl = null;
        QuestionItem questionItem = (QuestionItem) items.get(position);
        // The Question cast is tried so that a non-Question item still renders; a failure leaves
        // question and thumbUrl null.
        try {
            question = (Question) items.get(position);
            thumbUrl = question.getImagePath();
        } catch (Exception e) {
            Logger.log(tag, "getting status view , error: " + e.toString());
        }

        ImageLoader2.displayImageWithResource(holder.avatarView, UserInfo.getInstance().avatarUrl, position, UserInfo.getInstance().getCertifyType());
        if (question == null) {
            // Cleared so that a recycled row does not keep the previous item's thumbnail or click
            // action.
            holder.playButton.setImageDrawable(null);
            holder.playButton.setOnClickListener(null);
        } else {
            String event = activity.getResources().getString(R.string.umeng1_see_question_thumb_in_question_history) + "q_" + question.position;
            if (thumbUrl != null) {
                loadThumbnail(holder.playButton, thumbUrl, position, event);
            } else {
                ImageLoader.getInstance().loadQuestionImage(holder.playButton, question, 0, position);
                setThumbClickListener(holder.playButton, question.getImagePath(), question.getPhotoUrl(), event);
            }
        }

        setUserName(holder.titleView, questionItem);
        setRedPointVisibility(holder.thumbView, questionItem, position);

        SelectableItem selectableItem = questionItem.getStatus();
        holder.contentText.setText(selectableItem.subject);
        holder.statusView.setText(questionItem.getTime());

        // Status index -1 or 2 shows the failure icon and the options text, set to the status
        // title; other indexes remove both with GONE.
        if (selectableItem.index == -1 || selectableItem.index == 2) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.timeText.setText(questionItem.getStatus().title);
        } else {
            holder.iconView.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
        }

        // Index -2 shows the upload progress bar. When an upload task is registered in
        // QuestionCache under the question's image path, the bar takes the task's current progress
        // and is handed to the task.
        if (selectableItem.index == -2) {
            holder.progressBar.setVisibility(View.VISIBLE);
            final QuestionImageUploadTask task = question == null ? null : QuestionCache.getUploading(question.getImagePath());
            if (task != null) {
                holder.progressBar.setProgress(task.getProgress());
                task.setProgressBar(holder.progressBar);
            }
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
        }

        // Index 0 shows the searching progress bar.
        if (selectableItem.index == 0) {
            holder.loadingBar.setVisibility(View.VISIBLE);
        } else {
            holder.loadingBar.setVisibility(View.GONE);
        }
        holder.backgroundButton.setOnClickListener(new QuestionItemClickListener(this, questionItem, position));
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they are not stable across list changes.
        return position;
    }

    /**
     * Must return the layout kind getView would choose for the same position, and a value below
     * getViewTypeCount: 0 for success (index 1), 1 for post (index 4 or more and type 2), 2 for
     * status. For example, index 5 with type 2 gives 1, and index 5 with type 1 gives 2. A
     * mismatch would hand getView a recycled view of another layout, and its getTag cast would
     * fail.
     */
    @Override
    public int getItemViewType(int position) {
        QuestionItem questionItem = (QuestionItem) items.get(position);
        if (questionItem.getStatus().index == 1) {
            return 0;
        } else if (questionItem.getStatus().index >= 4 && questionItem.getType() == 2) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Three row layouts: success, post and status.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The tests run in the same order as in getItemViewType, so an index-1 item is always a
        // success row whatever its type.
        QuestionItem questionItem = (QuestionItem) items.get(position);
        if (questionItem.getStatus().index == 1) {
            return getSuccessView(position, convertView);
        } else if (questionItem.getStatus().index >= 4 && questionItem.getType() == 2) {
            return getPostView(position, convertView);
        } else {
            return getStatusView(position, convertView);
        }
    }

}
