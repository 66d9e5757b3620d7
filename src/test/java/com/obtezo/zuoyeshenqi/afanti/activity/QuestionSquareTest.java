/*
 * Exercises the question square: openSquare opens it from the main screen and waits until its
 * loading flag clears, postDirectly posts a picture through the submit screen, and pull drags the
 * list to trigger loading. The tests check that one user's post appears in another user's square,
 * that a Post built from incomplete JSON still passes through a Parcel, and that paging and the
 * grade and subject filter return the expected posts. Squares are closed after every test.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static com.obtezo.zuoyeshenqi.afanti.activity.TestAccount.newUser;
import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionSquareTest {

    @After
    public void closeTheSquares() {
        // JUnit runs this after each test, including one that fails.
        closeSquares();
    }

    /** Opens the square from the main screen and waits for its first page. */
    static QuestionSquareActivity openSquare(MainActivity main) throws Exception {
        main.findViewById(R.id.btMainSquare).performClick();
        QuestionSquareActivity square = next(QuestionSquareActivity.class);
        // The loading flag clears once the first page has arrived, so the caller can read the
        // posts right away.
        waitUntil(() -> !square.loading);
        return square;
    }

    /** Pulls the list down from its top, or up from its end. */
    static void pull(View view, boolean up) {
        // The pull view's first child is the list that actually scrolls.
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) view).getChildAt(0);
        // Selecting the last row before pulling up, or row 0 before pulling down, puts the list at
        // the edge where a pull takes effect.
        list.setSelection(up ? list.getCount() - 1 : 0);
        // The list is measured and laid out again at its current size so the new selection is
        // applied before the touch events arrive.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        long t = SystemClock.uptimeMillis();
        // A down at y=400 and an up 50 ms later, at y=50 (350 px upward) or y=750 (350 px
        // downward), with no move events in between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, up ? 50 : 750, 0));
    }

    /** Posts a picture directly (SubmitQuestionActivity, "开小差") with the given description. */
    static void postDirectly(String text) throws Exception {
        SubmitQuestionActivity submit = Robolectric.buildActivity(SubmitQuestionActivity.class,
                new android.content.Intent().putExtra("PATH", picture(0xff336699))).setup().get();
        ((EditText) submit.findViewById(R.id.etQuestionSubmitInfomation)).setText(text);
        submit.findViewById(R.id.btQuestionSubmit).performClick();
        // Waiting for the submit screen to finish means the post has been handled before the
        // caller switches users.
        waitUntil(() -> submit.isFinishing());
    }

    @Test
    public void postedPictureIsListedInTheSquare() throws Exception {
        MainActivity main = startApp();
        newUser();
        postDirectly("这张图好看吗");
        newUser(); // another user's square lists it too
        QuestionSquareActivity square = openSquare(main);
        assertEquals("这张图好看吗", square.posts.get(0).getTitle());
        assertTrue(square.adapter.getCount() > 0);
    }

    /** A record that lacks a key keeps what came before it and still goes into an intent. */
    @Test
    public void postRecordMissingAKeyStillParcels() throws Exception {
        // The record carries only these four keys; post_id 2 is the value that must survive the
        // round trip.
        org.json.JSONObject record = new org.json.JSONObject("{\"user_id\":1,\"user_name\":\"a\",\"user_photo_url\":\"\",\"post_id\":2}");
        // Both ways of building a Post are tried: from the record directly, and through
        // fillFromCollection with an empty Collection.
        for (Post post : new Post[]{new Post(record), new Post().fillFromCollection(record, new com.obtezo.zuoyeshenqi.afanti.basicclass.Collection(), 2, 0)}) {
            android.os.Parcel parcel = android.os.Parcel.obtain();
            post.writeToParcel(parcel, 0);
            // The position must go back to 0 before reading, or createFromParcel would start at
            // the end of the written data.
            parcel.setDataPosition(0);
            assertEquals(2, Post.CREATOR.createFromParcel(parcel).getPostId());
        }
    }

    @Test
    public void filterByGradeAndSubjectAndPullUpForOlderPosts() throws Exception {
        MainActivity main = startApp();
        newUser();
        ConnectionManager cm = ConnectionManager.getInstance();
        // Twenty-two posts, each with its own picture colour. Only post 0 is 高二 and 化学; the other
        // 21 are 八年级 and 数学.
        for (int i = 0; i < 22; i++) {
            Post p = new Post();
            p.setTitle("旧帖" + i);
            p.setGrade(i == 0 ? "高二" : "八年级");
            p.setSubject(i == 0 ? "化学" : "数学");
            cm.directSubmitPost(p, picture(0xff000000 + i), "", 1);
        }
        QuestionSquareActivity square = openSquare(main);
        // The first page holds 20 posts. Pulling up loads the older ones, and the last post listed
        // is the first one submitted.
        assertEquals(20, square.posts.size());
        pull(square.findViewById(R.id.lvQuestionSquare), true);
        waitUntil(() -> !square.loading && square.posts.size() > 20);
        assertEquals("旧帖0", square.posts.get(square.posts.size() - 1).getTitle());

        shadowOf(square).clickMenuItem(R.id.action_filter_question_square);
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(filter, "高二");
        // Choosing both 高二 and 化学 leaves post 0 as the only match.
        tap(filter, "化学");
        waitUntil(() -> !square.loading);
        assertEquals(1, square.posts.size());
        assertEquals("旧帖0", square.posts.get(0).getTitle());

        tap(filter, "全部"); // grade
        tap(((android.view.ViewGroup) filter).getChildAt(1), "全部"); // subject
        waitUntil(() -> !square.loading);
        // With both filters reset to 全部, the square shows a first page of 20 posts again.
        assertEquals(20, square.posts.size());
    }
}
