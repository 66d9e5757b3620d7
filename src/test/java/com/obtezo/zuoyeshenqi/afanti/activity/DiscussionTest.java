/*
 * Tests the board under a square post: picture replies, empty replies, accepting an answer,
 * reports that lead to a ban, a board whose post is missing, and sharing. Posts are created
 * through the app's own ConnectionManager as whichever user TestAccount set up last. The screen is
 * then opened with that post as an extra, so the order of newUser and login calls decides who
 * posts, who comments and who accepts. Waits poll screen or server state with waitUntil, and
 * settle runs after every test so work a test set off finishes inside it.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static com.obtezo.zuoyeshenqi.afanti.activity.TestAccount.login;
import static com.obtezo.zuoyeshenqi.afanti.activity.TestAccount.newUser;
import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {

    /** The screens' own background work (accept, reloads, layout) ends in the test that set it off. */
    @After
    public void letTheScreensSettle() throws Exception {
        settle();
    }

    /** A post of the logged-in user, as the square lists it. */
    static Post newPost(String title) throws Exception {
        Post p = new Post();
        p.setTitle(title);
        p.setGrade("九年级");
        p.setSubject("物理");
        // The response's post_id is read, and the post is fetched again, so the returned Post
        // carries the server's fields as the square lists them.
        String r = ConnectionManager.getInstance().directSubmitPost(p, picture(0xff884422), "", 1);
        int id = StatusDecoder.getStatusFromResponse(r, 1, "post_id");
        JSONArray a = new JSONArray(ConnectionManager.getInstance().getPost(id));
        return new Post(a.getJSONObject(1));
    }

    static QuestionDetailActivity openPost(Post post) throws Exception {
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
                new Intent().putExtra("POST", post)).setup().get();
        // replies stays null until the first page of comments has loaded.
        waitUntil(() -> detail.replies != null);
        settle(); // a full first page is followed by a load-more, whose "no more comments" toast comes late
        return detail;
    }

    /** Picks a picture for the reply through ProcessReplyPictureActivity, as the camera result does. */
    static void attachPicture(QuestionDetailActivity detail) throws Exception {
        // Started from the detail screen itself, so Robolectric records the request together with
        // its code.
        detail.startActivityForResult(new Intent(detail, ProcessReplyPictureActivity.class).putExtra("PATH", picture(0xff2288cc)), 196);
        // peek, unlike get, leaves the started intent in the queue.
        Intent request = shadowOf(detail).peekNextStartedActivityForResult().intent;
        ProcessReplyPictureActivity crop = next(ProcessReplyPictureActivity.class);
        crop.findViewById(R.id.imbUploadProcessPicture).performClick();
        // The crop screen's own result intent is handed back as RESULT_OK, the route a real
        // picture result takes.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    static void send(QuestionDetailActivity detail, String text) throws Exception {
        detail.replyEditText.setText(text);
        detail.sendButton.performClick();
        // inputLocked clears when the send has finished, with or without success, so the caller
        // can check right after.
        waitUntil(() -> !detail.inputLocked);
    }

    /** The first list row holding a shown view with the given id, and that view. */
    static android.view.View inRow(QuestionDetailActivity detail, int id) {
        // The ListView is the first child of the lvQuestionDetail container; it serves as parent
        // for the rows built below.
        ListView list = (ListView) ((android.view.ViewGroup) detail.findViewById(R.id.lvQuestionDetail)).getChildAt(0);
        for (int i = 0; i < detail.adapter.getCount(); i++) {
            // Each row is inflated fresh from the adapter, and the first one where the view exists
            // and is VISIBLE wins; when no row has one, the AssertionError names the id's resource
            // entry.
            android.view.View v = detail.adapter.getView(i, null, list).findViewById(id);
            if (v != null && v.getVisibility() == android.view.View.VISIBLE) return v;
        }
        throw new AssertionError("no row shows " + detail.getResources().getResourceEntryName(id));
    }

    @Test
    public void commentWithAPictureIsShown() throws Exception {
        startApp();

        newUser();
        Post post = newPost("这道题怎么做");
        // A second user replies, so the commenter is never the poster.
        newUser();
        QuestionDetailActivity detail = openPost(post);
        attachPicture(detail);
        send(detail, "先求加速度");
        waitUntil(() -> detail.replies.size() == 1);
        assertEquals("先求加速度", detail.replies.get(0).getContent());
        assertTrue(detail.replies.get(0).getFirstImageUrl().startsWith("http"));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        startApp();
        newUser();
        QuestionDetailActivity detail = openPost(newPost("空回复"));
        send(detail, "   ");
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
        // Element 1 of the comments response is the comment array; length 0 proves a blank text
        // never reached the server.
        assertEquals(0, new JSONArray(new JSONArray(ConnectionManager.getInstance().getComments("i", "1", "", detail.post.getPostId(), 1, 0, 0)).getString(1)).length());
    }

    @Test
    public void posterAcceptsAnAnswer() throws Exception {
        startApp();
        String asker = newUser();
        Post post = newPost("求解方程");
        newUser();
        send(openPost(post), "x=2");
        // Back to the poster, so the accept is made by the one who asked.
        login(asker);
        QuestionDetailActivity detail = openPost(post);
        waitUntil(() -> detail.replies.size() == 1);
        inRow(detail, R.id.btnItemQuestionDiscusBoardWithPictureAccept).performClick();
        // Waits until the server reports post status 0, then checks that the single comment's
        // status is 1.
        waitUntil(() -> new JSONArray(ConnectionManager.getInstance().getPost(post.getPostId())).getJSONObject(1).getInt("status") == 0);
        assertEquals(1, new JSONArray(new JSONArray(ConnectionManager.getInstance().getComments("i", "1", "", post.getPostId(), 1, 0, 0))
                .getString(1)).getJSONObject(0).getInt("status"));
    }

    @Test
    public void threeReportsBanTheCommenter() throws Exception {
        startApp();
        newUser();
        Post post = newPost("有人乱回复");
        String spammer = newUser();
        send(openPost(post), "广告广告");
        // Three fresh users report once each.
        for (int i = 0; i < 3; i++) {
            newUser();
            QuestionDetailActivity detail = openPost(post);
            waitUntil(() -> detail.replies.size() == 1);
            inRow(detail, R.id.ibReportPlayer).performClick();
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
            // Cleared so that the next round waits for its own toast, not this one.
            ShadowToast.reset();
        }
        login(spammer);
        QuestionDetailActivity detail = openPost(post);
        send(detail, "再发一条");
        // After the three reports, the spammer's next send is answered with the banned toast.
        assertEquals(detail.getString(R.string.toast_banned), ShadowToast.getTextOfLatestToast());
    }

    /** A board opened from a message by POST_ID whose post does not load: 举报 does nothing. */
    @Test
    public void reportOnABoardWhosePostDidNotLoad() throws Exception {
        startApp();
        newUser();
        QuestionDiscusBoardActivity board = Robolectric.buildActivity(QuestionDiscusBoardActivity.class,
                new Intent().putExtra("POST_ID", 987654)).setup().get();
        waitUntil(() -> board.findViewById(R.id.imbQuestionDiscusBoardNotFound).getVisibility() == android.view.View.VISIBLE);
        shadowOf(board).clickMenuItem(R.id.action_report_post);
        // The not-found view is still shown after the report menu item, so the report left the
        // screen as it was.
        assertTrue(board.findViewById(R.id.imbQuestionDiscusBoardNotFound).isShown());
    }

    @Test
    public void shareShowsThePanelAndSendsThePostLink() throws Exception {
        startApp();
        newUser();
        QuestionDetailActivity detail = openPost(newPost("分享给同学"));
        detail.findViewById(R.id.btnActionBarShare).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        panel.findViewById(R.id.llSharePannelQQ).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The llSharePannelQQ entry starts a chooser whose EXTRA_INTENT holds the send intent, and
        // its text ends with the post's share path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/post/" + detail.post.getPostId() + "/"));
    }
}
