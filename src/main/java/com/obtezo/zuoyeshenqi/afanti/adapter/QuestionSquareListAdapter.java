/*
 * Feeds a ListView of question-square posts, mixing three row kinds: compact sticky rows, a single
 * animated banner row and full post rows. updateStickyIndex finds how many leading posts (at most
 * ten) carry a sticky flag. getCount, getItemViewType and getView then use that index with
 * showSticky and hasSpam to map list positions to post indexes, shifting by one after the banner.
 * Post rows bind through a recycled holder and load images from ImageCache or background tasks.
 * notifyDataSetChanged recomputes the sticky index first, so the position mapping follows each
 * data change.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.basicclass.QuestionListManager;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.network.ListItemImageLoadTask;
import com.obtezo.zuoyeshenqi.afanti.utils.ContentFormatter;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageDecodeTask;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader2;
import com.obtezo.zuoyeshenqi.afanti.utils.LinkTouchListener;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.PersonalityClickListener;
import com.obtezo.zuoyeshenqi.afanti.utils.TagStyler;
import com.obtezo.zuoyeshenqi.afanti.utils.TimeFormatter;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.view.CertificationMode;
import com.obtezo.zuoyeshenqi.afanti.view.VView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionSquareListAdapter extends BaseAdapter {
    private boolean showSticky = true;
    private boolean hasSpam = false;
    /**
     * Index of the last post in the leading run of sticky posts, or -1 when the first post is not
     * sticky. The banner row sits right after it.
     */
    private int lastStickyIndex;
    List<Post> posts;
    /**
     * Replaced by setHasSpam with two FakeSpam placeholders and refilled by setSpamPosts.
     * getSpamView uses its first entry.
     */
    ArrayList<Post> spamPosts;
    Post spamPost;
    Activity activity;
    private boolean showRedPoint;
    boolean showBadge;
    private boolean visibleFlag = false;
    private boolean filterPending = false;
    /**
     * Opaque colour RGB(90, 132, 177) used to highlight the user name in buildPostSummary.
     */
    private final int highlightColor = Color.argb(255, 90, 132, 177);
    int spamShownCount = 0;

    /**
     * posts must be non-null here, because updateStickyIndex reads its size right away.
     */
    public QuestionSquareListAdapter(ArrayList<Post> posts, Activity activity) {
        this.posts = posts;
        this.activity = activity;
        showRedPoint = false;
        updateStickyIndex();
    }

    /**
     * Static bridge that lets other classes in this package reach the private buildPostSummary.
     */
    static SpannableString access$2400(QuestionSquareListAdapter adapter, Post post) {
        return adapter.buildPostSummary(post);
    }

    /**
     * Static bridge that lets other classes in this package reach the private updateDbStatus.
     */
    static void access$2700(QuestionSquareListAdapter adapter, int postId) {
        adapter.updateDbStatus(postId);
    }

    private SpannableString buildPostSummary(Post post) {
        String userName = post.getUser().getUserName(), questionTag = post.getQuestionTag();
        // If the user name or the tag is empty, a fixed prompt inviting a tap is shown instead of
        // a summary.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(questionTag)) {
            return new SpannableString("作业写累了吗？点这里看看吧");
        }
        // The summary is the user name, the fixed phrase, then the tag. The colour span covers
        // only the name, so a name like "abc" colours characters 0 to 3.
        SpannableString summaryStr = new SpannableString(userName + "刚刚发了一个" + questionTag);
        summaryStr.setSpan(new ForegroundColorSpan(highlightColor), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return summaryStr;
    }

    private View getSpamView(View convertView) {
        Logger.d("QUESTIONSQUAREADAPTER", "getSpamView");
        // Only a newly inflated banner gets its listener, first entry and animation. A recycled
        // convertView is returned unchanged, so its banner is not set up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_question_square_spam, null);
            TextView tv1 = (TextView) convertView.findViewById(R.id.tvQuestionSquareSpam1);
            TextView tv2 = (TextView) convertView.findViewById(R.id.tvQuestionSquareSpam2);
            Button btn = (Button) convertView.findViewById(R.id.btnItemQuestionSquareSpamBackground);
            btn.setOnClickListener(new SquareClickListener(this));
            // The two-entry minimum is met after setHasSpam, which adds two placeholders, and
            // setSpamPosts accepts no shorter list.
            if (spamPosts.size() >= 2) {
                spamPost = spamPosts.get(0);

                // Converts 25 dp to pixels for this screen, so the slide distance is the same on
                // any density.
                float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity
                        .getResources().getDisplayMetrics());

                // Over 700 ms, tv1 slides up by the 25 dp distance while tv2 rises from 25 dp
                // below into tv1's old place. This gives a one-line scroll between the two texts.
                com.nineoldandroids.animation.ObjectAnimator a1 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(tv1, "translationY", 0f, 0f - dp);
                a1.setDuration(700);
                com.nineoldandroids.animation.ObjectAnimator a2 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(tv2, "translationY", dp, 0f);
                a2.setDuration(700);
                a1.addListener(new BannerAnimatorListener(this, tv1, tv2, a1));
                a2.addListener(new BannerEndListener(this, a2));
                a1.start();
                a2.start();
                spamShownCount++;
            }
        }
        return convertView;
    }

    /**
     * Opens the local database, sets the reply visibility of the given post id to View.INVISIBLE
     * and releases the database within the same call.
     */
    private void updateDbStatus(int post_ID) {
        LocalDbHelper dbHelper = LocalDbHelper.initialize(activity,
                activity.getResources().getString(R.string.db_name), UserInfo.getInstance().userId);
        dbHelper.updateReplyVisibility(post_ID, View.INVISIBLE);
        dbHelper.releaseDatabase();
    }

    private View getStickView(int position, View convertView) {
        SimpleViewHolder viewHolder;
        // Uses the holder pattern: a new row stores its views in a tag, and a recycled row reuses
        // them.
        if (convertView == null) {
            viewHolder = new SimpleViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_question_history_stick,
                    null);
            viewHolder.actionButton = (Button) convertView.findViewById(
                    R.id.btnItemQuestionHistoryStickBackground);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.imageStick);
            viewHolder.titleView = (TextView) convertView.findViewById(
                    R.id.textStick);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SimpleViewHolder) convertView.getTag();
        }

        // The click listener is set again on every bind, because a recycled row may have shown
        // another position.
        viewHolder.actionButton.setOnClickListener(new PostDetailClickListener(this, position));
        String title = posts.get(position).getDescription();
        // A null description clears the text, so a recycled row does not keep the previous post's
        // title.
        if (title != null) {
            viewHolder.titleView.setText(title);
        } else {
            viewHolder.titleView.setText("");
        }
        return convertView;
    }

    /**
     * position here is an index into posts, already shifted past the banner by getView.
     */
    public View getPostView(final int position, View convertView) {
        String questionImageUrl = null;
        PostViewHolder3 viewHolder = null;
        if (convertView == null) {
            viewHolder = new PostViewHolder3();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_question_history_post,
                    null);
            // The holder fields do not match their views by name. titleView shows the user name,
            // contentView the time, timeView the grade and subject, and priceView the description.
            // countView shows the bonus, statusView the reply count, thumbView the red point,
            // badgeView the solved marker and moreButton the thumbnail.
            viewHolder.actionButton = (Button) convertView.findViewById(
                    R.id.btnItemQuestionHistoryPostBackground);
            viewHolder.avatarView = (VView) convertView.findViewById(
                    R.id.imbItemQuestionHistoryPostUserIcon);
            viewHolder.moreButton = (ImageButton) convertView.findViewById(
                    R.id.imbItemQuestionHistoryPostQuestionThumb);
            viewHolder.titleView = (TextView) convertView.findViewById(
                    R.id.tvItemQuestionHistoryPostUserName);
            viewHolder.contentView = (TextView) convertView.findViewById(
                    R.id.tvItemQuestionHistoryPostTime);
            viewHolder.timeView = (TextView) convertView.findViewById(
                    R.id.tvItemQuestionHistoryPostGradeAndSubject);
            viewHolder.priceView = (TextView) convertView.findViewById(
                    R.id.tvItemQuestionHistoryPostDescription);
            viewHolder.countView = (TextView) convertView.findViewById(
                    R.id.tvItemQuestionHistoryPostBonus);
            viewHolder.statusView = (TextView) convertView.findViewById(
                    R.id.tvItemQuestionHistoryPostReplyCount);
            viewHolder.thumbView = (ImageView) convertView.findViewById(
                    R.id.ivItemQuestionHistoryPostRedPoint);
            viewHolder.badgeView = (ImageView) convertView.findViewById(
                    R.id.ivItemQuestionHistoryPostSolvedMarker);
            // LinkMovementMethod makes links inside the formatted description tappable.
            viewHolder.priceView.setMovementMethod(LinkMovementMethod.getInstance());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PostViewHolder3) convertView.getTag();
        }
        Post post = posts.get(position);
        User postUser = post.getUser();
        Logger.d("adapter",
                "username: " + (postUser == null ? " user is null" : postUser.getUserName() + " time: " +
                        post.getTimestamp() + " grade: " + post.getGrade()));

        // A post without a user shows an empty name, and its avatar gets a null URL and
        // certification mode below.
        viewHolder.titleView.setText(postUser == null ? "" : postUser.getUserName());
        // A positive timestamp is shown as relative time. Zero or a negative value falls back to
        // the post's own time text.
        if (posts.get(position).getTimestamp() > 0) {
            viewHolder.contentView.setText(TimeFormatter.formatRelativeTime(posts.get(
                    position).getTimestamp()));
        } else {
            viewHolder.contentView.setText(posts.get(position).getTimeText());
        }
        Logger.d("questionSquareListAdapter","time: " + posts.get(position).getTimestamp());
        PostClickListener2 listener = new PostClickListener2(this, postUser, position);
        viewHolder.actionButton.setOnClickListener(listener);
        viewHolder.priceView.setOnTouchListener(new LinkTouchListener(listener));
        if (showRedPoint) {
            // With red points enabled, the post status count is passed straight in as the
            // visibility value.
            viewHolder.thumbView.setVisibility(posts.get(position).getPostStatus().getCount());
        } else {
            viewHolder.thumbView.setVisibility(View.INVISIBLE);
        }
        String moreUrl = posts.get(position).getThumbnailUrl();
        if (moreUrl != null) {
            // A cached bitmap is shown at once. On a miss the image is cleared first, so a
            // recycled row does not show another post's picture while the load task fetches the
            // URL for this position.
            Bitmap bitmap = ImageCache.getInstance().getBitmap(moreUrl);
            if (bitmap != null) {
                viewHolder.moreButton.setImageBitmap(bitmap);
            } else {
                viewHolder.moreButton.setImageBitmap(null);
                new ListItemImageLoadTask(viewHolder.moreButton, position).execute(moreUrl);
            }
        } else {
            // With no thumbnail URL, the image comes from the matching local Question's image
            // path, decoded in the background on a cache miss.
            Question question = QuestionListManager.getInstance().findQuestionByPost(
                    posts.get(position), activity);
            if (question == null) {
                viewHolder.moreButton.setImageBitmap(null);
            } else {
                questionImageUrl = question.getImagePath();
                if (questionImageUrl != null) {
                    Bitmap bitmap = ImageCache.getInstance().getBitmap(questionImageUrl);
                    if (bitmap != null) {
                        viewHolder.moreButton.setImageBitmap(bitmap);
                    } else {
                        viewHolder.moreButton.setImageBitmap(null);
                        new ImageDecodeTask(viewHolder.moreButton, position, activity).execute(
                                questionImageUrl);
                    }
                }
            }
        }

        // user icon
        String url = postUser == null ? null : postUser.getAvatarUrl();
        CertificationMode certificationMode = postUser == null ? null : postUser.getCertificationMode();

        // The avatar is tagged with its position, and the same position is passed to the loader.
        viewHolder.avatarView.setTag(position);
        ImageLoader2.displayVViewImage(viewHolder.avatarView, url, position, certificationMode);

        // user icon and name open the user's page
        PersonalityClickListener clickListener = new PersonalityClickListener(posts.get(
                position).getUser(), activity);
        // The avatar and the user name share one listener, so both open the same user's page.
        viewHolder.avatarView.setOnClickListener(clickListener);
        viewHolder.titleView.setOnClickListener(clickListener);
        // question thumbnail
        viewHolder.moreButton.setOnClickListener(new ThumbnailClickListener3(this, position,
                questionImageUrl));
        // grade and subject
        TagStyler.applyPostTag(viewHolder.timeView, post, 15);

        // The description and the post's content extras go through ContentFormatter before
        // display.
        String title = posts.get(position).getDescription();
        ContentFormatter formatter = new ContentFormatter(title, post.getContentExtras(), activity);
        viewHolder.priceView.setText(formatter.format());
        viewHolder.countView.setText(posts.get(position).getBonus() + "");
        viewHolder.statusView.setText(posts.get(position).getReplyCount() + "");
        Logger.i("into person activity: *** ", posts.get(position).getState() + "");
        // The solved marker shows when the status is checked (1) or the post state is 1. Otherwise
        // it is GONE, so it takes no space.
        if (post.getPostStatus().isChecked() == 1 || post.getState() == 1) {
            viewHolder.badgeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.badgeView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Scans at most the first ten posts and stops at the first one whose sticky flag is 0. For
     * flags [1, 1, 0, 1] the result is 1, and for an empty list or a non-sticky first post it is
     * -1.
     */
    public void updateStickyIndex() {
        lastStickyIndex = -1;
        for (int i = 0, size = Math.min(10, posts.size()); i < size; i++) {
            if (posts.get(i).getStickyFlag() == 0) {
                break;
            }
            lastStickyIndex = i;
        }
        Logger.d("QuestionSquareListAdapter", "last index of sticked view is " + lastStickyIndex);
    }

    public void setShowSticky(boolean showSticky) {
        this.showSticky = showSticky;
    }

    public void setVisibleFlag(boolean justVisible) {
        this.visibleFlag = justVisible;
    }

    //设置是否显示红点
    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    /**
     * Lists that are null or shorter than two are logged and ignored. spamPosts is created by
     * setHasSpam, so that must run first.
     */
    public void setSpamPosts(ArrayList<Post> spamPosts) {
        if (spamPosts == null || spamPosts.size() < 2) {
            Logger.e("QuestionSquareListAdapter", "spams should not be null or shorter than 2");
            return;
        }
        // Copies the entries into the existing list, so later changes to the caller's list do not
        // reach the adapter.
        this.spamPosts.clear();
        this.spamPosts.addAll(spamPosts);
    }

    public void setHasSpam(boolean hasSpam) {
        this.hasSpam = hasSpam;
        // A fresh list of two FakeSpam placeholders lets the banner build before real spam posts
        // arrive.
        this.spamPosts = new ArrayList<>();
        this.spamPosts.add(new FakeSpam(this));
        this.spamPosts.add(new FakeSpam(this));
        if (hasSpam && posts != null) {
            updateStickyIndex();
        }
    }


    /**
     * Shows a new list; it replaces the one given to the constructor.
     */
    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    /**
     * Set while a grade and subject filter waits for its reload.
     */
    public void setFilterPending(boolean filterPending) {
        this.filterPending = filterPending;
    }

    public void setShowBadge(boolean visible) {
        this.showBadge = visible;
    }

    @Override
    public int getCount() {
        if (posts == null)
            return 0;
        // With the banner on, one extra row is counted beyond the posts, so a list of 5 posts
        // gives 6 rows.
        return hasSpam ? posts.size() + 1 : posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The returned types must stay below getViewTypeCount. Without sticky rows the banner is type
     * 1 among two types; with sticky rows and the banner the types are 0 (post), 1 (sticky) and 2
     * (banner).
     */
    @Override
    public int getItemViewType(int position) {
        if (!showSticky) {
            return hasSpam && position == lastStickyIndex + 1 ? 1 : 0;
        }

        //simple case
        if (!hasSpam) {
            // Without the banner, any post whose sticky flag is set is typed as sticky, wherever
            // it is in the list.
            return posts.get(position).getStickyFlag() == 0 ? 0 : 1;
        }

        // common case
        if (position <= lastStickyIndex) {
            // With the banner, the position alone decides the type: rows up to lastStickyIndex are
            // sticky and the next one is the banner.
            return 1;
        }
        if (position == lastStickyIndex + 1) {
            return 2;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup paret) {
        // Sticky rows are off, but the banner still sits after the sticky run. Later positions map
        // to position - 1, so with lastStickyIndex 1, position 3 shows post 2.
        if (!showSticky) {
            if (hasSpam && position == lastStickyIndex + 1) {
                return getSpamView(convertView);
            }
            return getPostView(hasSpam && position > lastStickyIndex + 1 ? position - 1 : position, convertView);
        }

        // simple case
        if (!hasSpam) {
            // Without the banner, positions equal post indexes, and each post's own sticky flag
            // picks the row kind.
            if (posts.get(position).getStickyFlag() == 0) {
                return getPostView(position, convertView);
            } else {
                return getStickView(position, convertView);
            }
        }

        // common case
        if (position <= lastStickyIndex) {
            // With the banner and lastStickyIndex 1, positions 0 and 1 are sticky rows, position 2
            // is the banner and position 3 shows post 2.
            return getStickView(position, convertView);
        }
        if (position == lastStickyIndex + 1) {
            return getSpamView(convertView);
        }
        return getPostView(position - 1, convertView);

    }

    @Override
    public int getViewTypeCount() {
        // Counts one type for posts, one more for sticky rows when shown and one more for the
        // banner when on.
        int defaultCount = showSticky ? 2 : 1;
        return hasSpam ? defaultCount + 1 : defaultCount;
    }

    @Override
    public void notifyDataSetChanged() {
        // The sticky index is recomputed before the list asks for rows again, so the position
        // mapping matches the current posts.
        updateStickyIndex();
        super.notifyDataSetChanged();
    }
}
