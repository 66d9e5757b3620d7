/*
 * Binds a list of posts to a ListView with up to three row layouts: ordinary post rows, stick rows
 * for pinned posts, and a single animated spam row. With both sticky and spam modes on,
 * updateStickIndex finds the run of pinned posts at the head of the list. The spam row follows
 * that run, and every later list position maps to the post one index earlier. With only sticky
 * mode, each post's type picks its layout; with sticky off, every row is a post row. Post rows
 * fill text, thumbnails and avatars from caches or background tasks and attach click listeners
 * that carry the row position.
 */
package com.obtezo.zuoyeshenqi.afantix.adapter;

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

import com.c.a.s;
import com.obtezo.zuoyeshenqi.afantix.R;
import com.obtezo.zuoyeshenqi.afantix.cache.ImageCache;
import com.obtezo.zuoyeshenqi.afantix.basicclass.Post;
import com.obtezo.zuoyeshenqi.afantix.basicclass.QuestionResolver;
import com.obtezo.zuoyeshenqi.afantix.basicclass.Question;
import com.obtezo.zuoyeshenqi.afantix.basicclass.User;
import com.obtezo.zuoyeshenqi.afantix.task.ThumbDownloadTask;
import com.obtezo.zuoyeshenqi.afantix.utils.AvatarLoader;
import com.obtezo.zuoyeshenqi.afantix.utils.ContentTextBuilder;
import com.obtezo.zuoyeshenqi.afantix.utils.LinkTouchListener;
import com.obtezo.zuoyeshenqi.afantix.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.utils.PostGradeSetter;
import com.obtezo.zuoyeshenqi.afantix.utils.PostStatusDb;
import com.obtezo.zuoyeshenqi.afantix.utils.ThumbLoadTask;
import com.obtezo.zuoyeshenqi.afantix.utils.TimeFormatter;
import com.obtezo.zuoyeshenqi.afantix.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.utils.UserProfileClickListener;
import com.obtezo.zuoyeshenqi.afantix.view.CertifyLevel;
import com.obtezo.zuoyeshenqi.afantix.view.VView;

import java.util.ArrayList;
import java.util.List;

public class QuestionSquareListAdapter extends BaseAdapter {
    private boolean stickyEnabled = true;
    private boolean spamEnabled = false;
    private boolean filterEnabled = false;

    private final int highlightColor = Color.argb(0xff, 0x5a, 0x84, 0xB1);

    ArrayList<Post> spams;
    Post spamPost;
    int spamShownCount = 0;


    private boolean showRedPoint;


    /**
     * Needs setSpamEnabled to have run first, since that creates the list this copies into; a null
     * or one-item argument is only logged and the current entries stay.
     */
    public void setSpams(ArrayList<Post> spams) {
        if (spams != null && spams.size() >= 2) {
            this.spams.clear();
            this.spams.addAll(spams);
        } else {
            Logger.error("QuestionSquareListAdapter", "spams should not be null or shorter than 2");
        }
    }

    /**
     * Each call replaces the spam list with two placeholders, discarding anything setSpams copied
     * in earlier, and recomputes the stick index only when spam is on and posts exist.
     */
    public void setSpamEnabled(boolean spamEnabled) {
        this.spamEnabled = spamEnabled;
        spams = new ArrayList<>();
        spams.add(new FakeSpam());
        spams.add(new FakeSpam());
        if (spamEnabled && posts != null) {
            updateStickIndex();
        }
    }

    /**
     * Placeholder post with empty user fields and tag, filling the two slots getSpamView needs
     * before setSpams supplies real entries.
     */
    class FakeSpam extends Post {
        public FakeSpam() {
            setUser(0, "", "");
            setFilteredTag("");
        }
    }

    public void setStickyEnabled(boolean stickyEnabled) {
        this.stickyEnabled = stickyEnabled;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public void setMarkerEnabled(boolean markerEnabled) {
        this.markerEnabled = markerEnabled;
    }

    boolean markerEnabled;

    List<Post> posts;

    private int stickIndex;

    Activity activity;

    /**
     * The adapter keeps the caller's list rather than a copy, and posts must be non-null here
     * because updateStickIndex reads its size.
     */
    public QuestionSquareListAdapter(ArrayList<Post> posts, Activity activity) {
        this.posts = posts;
        this.activity = activity;
        this.showRedPoint = false;
        updateStickIndex();
    }

    // highlighted user name followed by the tag they just posted, or a default hint
    private SpannableString buildSpamText(Post post) {
        String userName = post.getUser().getUserName();
        String filteredTag = post.getFilteredTag();
        SpannableString text;
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(filteredTag)) {
            text = new SpannableString(userName + "刚刚发了一个" + filteredTag);
            // Only the name is coloured: for a name of length 3 the span covers characters 0 to 3,
            // leaving the rest of the sentence in the default colour.
            text.setSpan(new ForegroundColorSpan(highlightColor), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            text = new SpannableString("作业写累了吗？点这里看看吧");
        }
        return text;
    }

    @Override
    public int getCount() {
        if (posts == null) {
            return 0;
        } else {
            // The extra row is the spam row; it is counted only when both modes are on, matching
            // the index shift in getView.
            if (spamEnabled && stickyEnabled) {
                return posts.size() + 1;
            } else {
                return posts.size();
            }
        }
    }

    @Override
    public Object getItem(int i) {
        return posts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Type values must stay below getViewTypeCount: 0 for post rows, 1 for stick rows and 2
        // for the spam row, the last only possible when both modes are on.
        if (!stickyEnabled) {
            return 0;
        }
        if (spamEnabled) {
            // Example: post types [1, 1, 0, 0] give stickIndex 1, so positions 0 and 1 are stick
            // rows, position 2 is the spam row and positions 3 and 4 are post rows.
            if (position <= stickIndex) {
                return 1;
            }
            if (position == stickIndex + 1) {
                return 2;
            }
            return 0;
        } else {
            // Without spam there is no index shift, so each post's own type decides, and a pinned
            // post anywhere in the list gets a stick row.
            if (posts.get(position).getPostType() == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (stickyEnabled) {
            if (spamEnabled) {
                if (i <= stickIndex) {
                    return getStickView(i, view);
                }

                if (i == stickIndex + 1) {
                    return getSpamView(view);
                }

                // Subtracts one to skip the spam row: with stickIndex 1, position 3 shows post 2.
                // When stickIndex is -1 the spam row sits at position 0.
                return getPostView(i - 1, view);
            } else {
                return posts.get(i).getPostType() == 0 ? getPostView(i, view) : getStickView(i, view);
            }
        } else {
            return getPostView(i, view);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Starts at one for post rows and adds one per enabled mode, so the highest type
        // getItemViewType returns stays below the count.
        int total = 1;
        if (stickyEnabled) {
            ++total;
        }
        if (spamEnabled) {
            ++total;
        }
        return total;
    }

    private View getSpamView(View view) {
        Logger.debug("QUESTIONSQUAREADAPTER", "getSpamView");
        // Listeners, text and animations are set up only when a new view is inflated; a recycled
        // spam view is returned as it is, and spamShownCount counts inflations, not displays.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_question_square_spam, null);
            final TextView tv1 = (TextView) view.findViewById(R.id.tvQuestionSquareSpam1);
            final TextView tv2 = (TextView) view.findViewById(R.id.tvQuestionSquareSpam2);
            Button button = (Button) view.findViewById(R.id.btnItemQuestionSquareSpamBackground);
            button.setOnClickListener(new SpamClickListener(this));

            // With fewer than two entries the view is returned without spamPost or any animation
            // being set.
            if (spams.size() < 2) {
                return view;
            }
            spamPost = spams.get(0);
            // 25 dp converted to pixels for this screen, e.g. 50 px at a density of 2.0.
            final float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
            final s outAnimator = s.a(tv1, "translationY", new float[]{0f, 0f - offset});
            outAnimator.b(700);
            final s inAnimator = s.a(tv2, "translationY", new float[]{offset, 0f});
            inAnimator.b(700);

            outAnimator.a(new SpamFadeListener(this, tv1, tv2, outAnimator));

            inAnimator.a(new SpamSlideListener(this, inAnimator));

            outAnimator.a();
            inAnimator.a();
            ++spamShownCount;
        }
        return view;
    }

    private void updateStickIndex() {
        stickIndex = -1;
        // Scans at most the first 10 posts and stops at the first ordinary post, so stickIndex is
        // the last index of the leading pinned run. It is -1 when the list is empty or starts with
        // an ordinary post; types [1, 0, 1] give 0.
        int n = Math.min(10, posts.size());
        for (int i = 0; i < n; ++i) {
            if (posts.get(i).getPostType() != 0) {
                stickIndex = i;
            } else {
                break;
            }
        }
        Logger.debug("QuestionSquareListAdapter", "last index of sticked view is " + stickIndex);
    }

    @Override
    public void notifyDataSetChanged() {
        // The index is recomputed before the base call so the rows the list requests afterwards
        // are mapped with the new data.
        updateStickIndex();
        super.notifyDataSetChanged();
    }

    private void saveStickIndexToDb(int pos) {
        // Opens the database for the current user, writes status 4 for the given position and
        // closes it again on every call.
        PostStatusDb db = PostStatusDb.getInstance(activity, activity.getResources().getString(R.string.db_name), UserInfo.getInstance().userID);
        db.updateStatus(pos, 4);
        db.close();
    }

    private View getStickView(int i, View view) {
        StickViewHolder holder;
        if (view == null) {
            holder = new StickViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_question_history_stick, null);
            holder.background = (Button) view.findViewById(R.id.btnItemQuestionHistoryStickBackground);
            holder.stickImage = (ImageView) view.findViewById(R.id.imageStick);
            holder.stickText = (TextView) view.findViewById(R.id.textStick);
            view.setTag(holder);
        } else {
            holder = (StickViewHolder) view.getTag();
        }

        // The listener is replaced on every bind because a recycled view may now stand for a
        // different position.
        holder.background.setOnClickListener(new StickClickListener(this, i));

        final String info = posts.get(i).getQuestionInformation();

        // Null information becomes an empty string so a recycled row does not keep the previous
        // post's text.
        if (info != null) {
            holder.stickText.setText(info);
        } else {
            holder.stickText.setText("");
        }
        return view;
    }

    public View getPostView(int i, View view) {

        PostViewHolder holder;
        if (view == null) {
            holder = new PostViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_question_history_post, null);
            holder.background = (Button) view.findViewById(R.id.btnItemQuestionHistoryPostBackground);
            holder.userIcon = (VView) view.findViewById(R.id.imbItemQuestionHistoryPostUserIcon);
            holder.questionThumb = (ImageButton) view.findViewById(R.id.imbItemQuestionHistoryPostQuestionThumb);
            holder.userName = (TextView) view.findViewById(R.id.tvItemQuestionHistoryPostUserName);
            holder.time = (TextView) view.findViewById(R.id.tvItemQuestionHistoryPostTime);
            holder.gradeAndSubject = (TextView) view.findViewById(R.id.tvItemQuestionHistoryPostGradeAndSubject);
            holder.description = (TextView) view.findViewById(R.id.tvItemQuestionHistoryPostDescription);
            holder.bonus = (TextView) view.findViewById(R.id.tvItemQuestionHistoryPostBonus);
            holder.replyCount = (TextView) view.findViewById(R.id.tvItemQuestionHistoryPostReplyCount);
            holder.redPoint = (ImageView) view.findViewById(R.id.ivItemQuestionHistoryPostRedPoint);
            holder.solvedMarker = (ImageView) view.findViewById(R.id.ivItemQuestionHistoryPostSolvedMarker);
            holder.description.setMovementMethod(LinkMovementMethod.getInstance());
            view.setTag(holder);
        } else {
            holder = (PostViewHolder) view.getTag();
        }

        final Post post = posts.get(i);

        User user = post.getUser();
        Logger.debug("adapter", "username: " + (user == null ? " user is null" : (user.getUserName() + " time: " + posts.get(i).getSubmitTime() + " grade: " + posts.get(i).getGrade())));
        // A post without a user gets an empty name, and a null icon URL and certify level below,
        // while the profile listener still receives the null user.
        if (user == null) {
            holder.userName.setText("");
        } else {
            holder.userName.setText(user.getUserName());
        }

        // time
        if (posts.get(i).getSubmitTime() > 0) {
            // A positive submit time is formatted; otherwise the post's own time string is shown.
            holder.time.setText(TimeFormatter.formatTime(posts.get(i).getSubmitTime()));
        } else {
            holder.time.setText(posts.get(i).getQuestionSquareTime());
        }

        Logger.debug("questionSquareListAdapter", "time: " + posts.get(i).getSubmitTime());

        // One listener handles taps on the row background and, through LinkTouchListener, on the
        // description text.
        final PostClickListener postClickListener = new PostClickListener(this, user, i);
        holder.background.setOnClickListener(postClickListener);
        holder.description.setOnTouchListener(new LinkTouchListener(postClickListener));

        if (showRedPoint) {
            holder.redPoint.setVisibility(posts.get(i).getPostStatus().getVisibility());
        } else {
            // INVISIBLE rather than GONE keeps the red point's space, so the layout does not shift
            // between modes.
            holder.redPoint.setVisibility(View.INVISIBLE);
        }

        // only set when the thumbnail comes from a locally resolved question
        String thumbPath = null;
        String url = posts.get(i).getQuestionThumbUrl();
        // A remote thumbnail URL takes precedence; otherwise the post is resolved to a local
        // question whose information serves as the cache key and load path.
        if (url != null) {
            Bitmap pic = ImageCache.getInstance().getBitmap(url);
            if (pic != null) {
                holder.questionThumb.setImageBitmap(pic);
            } else {
                // The image is cleared before the download starts so a recycled row does not show
                // the previous post's thumbnail while loading.
                holder.questionThumb.setImageBitmap(null);
                new ThumbDownloadTask(holder.questionThumb, i).execute(url);
            }
        } else {
            Question question = QuestionResolver.getInstance().getQuestion(posts.get(i), activity);

            if (question == null) {
                holder.questionThumb.setImageBitmap(null);
            } else {
                String information = question.getQuestionInformation();

                if (information != null) {
                    Bitmap pic = ImageCache.getInstance().getBitmap(information);
                    if (pic != null) {
                        holder.questionThumb.setImageBitmap(pic);
                    } else {
                        holder.questionThumb.setImageBitmap(null);
                        ThumbLoadTask task = new ThumbLoadTask(holder.questionThumb, i, activity);
                        task.execute(information);
                    }

                    thumbPath = information;
                }
            }
        }

        // load user avatar
        String iconUrl = user == null ? null : user.getIconUrl();
        CertifyLevel certifyLevel = user == null ? null : user.getCertify();
        holder.userIcon.setTag(Integer.valueOf(i));
        AvatarLoader.loadAvatar(holder.userIcon, iconUrl, i, certifyLevel);

        final UserProfileClickListener userProfileClickListener = new UserProfileClickListener(posts.get(i).getUser(), activity);
        holder.userIcon.setOnClickListener(userProfileClickListener);
        holder.userName.setOnClickListener(userProfileClickListener);

        // Null when the thumbnail came from a remote URL, no local question resolved, or the
        // question had no information, so PostThumbClickListener then receives null.
        final String finalUrl = thumbPath;
        holder.questionThumb.setOnClickListener(new PostThumbClickListener(this, i, finalUrl));

        // load grade and subject
        PostGradeSetter.setGradeAndSubject(holder.gradeAndSubject, post, 15);

        // description
        final String info = posts.get(i).getQuestionInformation();
        final ContentTextBuilder builder = new ContentTextBuilder(info, post.getReferedFriends(), activity);
        holder.description.setText(builder.build());

        // Concatenating with an empty string passes text; TextView.setText(int) would treat the
        // number as a resource id.
        holder.bonus.setText("" + posts.get(i).getRewards());

        holder.replyCount.setText("" + posts.get(i).getReplysCount());

        Logger.info("into person activity: *** ", "" + posts.get(i).getPostStatus());
        // The marker shows when either the stored solve status or the post's resolve status equals
        // 1, and is set to GONE otherwise so recycled rows are reset.
        if (post.getPostStatus().getSolveStatus() == 1 || post.getResolveStatus() == 1) {
            holder.solvedMarker.setVisibility(View.VISIBLE);
        } else {
            holder.solvedMarker.setVisibility(View.GONE);
        }

        return view;
    }
}
