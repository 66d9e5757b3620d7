/*
 * Robolectric tests for posting to the question square and for the screens around a post: adding
 * information, my replies, the friends circle and the discussion board. Each test starts the app
 * and creates users with newUser, then switches between them with login, so one user posts while
 * another replies or follows. After acting through the screens, most tests query the server
 * directly through ConnectionManager, with square() or getPost, rather than trusting only what the
 * UI shows. Posts are made and opened with helpers from DiscussionTest and QuestionSquareTest. The
 * @After hook lets screen work finish and closes squares so nothing runs on into the next test.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static com.obtezo.zuoyeshenqi.afanti.activity.TestAccount.login;
import static com.obtezo.zuoyeshenqi.afanti.activity.TestAccount.newUser;
import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.service.PullMessageService;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Posting to the square (submit view, direct post, asking friends), adding information, my replies, the discussion board. */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {

    /** The screens' own background work (accept, reloads, layout) ends in the test that set it off. */
    @After
    public void letTheScreensSettle() throws Exception {
        // Background work is drained first, then squares are closed, so no screen's pending work
        // lands in the next test.
        settle();
        closeSquares();
    }

    /** The posts the logged-in user sees in the square. */
    static JSONArray square() throws Exception {
        // The reply is a JSON array whose element 1 is the post list as a string, hence the double
        // parse; the tests read element 0 as the newest post.
        return new JSONArray(new JSONArray(ConnectionManager.getInstance().getSquareQuestions("i", "1", "", 1, "所有年级", "所有学科", 0, 0, 0, 0, 0, 0)).getString(1));
    }

    /** The row views of a list adapter. */
    static View row(ListAdapter adapter, int i) {
        // A fresh row built with no recycled view and a throwaway parent, so clicks on it run the
        // adapter's listeners without the list being laid out.
        return adapter.getView(i, null, new ListView(RuntimeEnvironment.getApplication()));
    }

    static View listOf(View pullList) {
        // The pull-to-refresh view wraps the actual list as its first child.
        return ((ViewGroup) pullList).getChildAt(0);
    }

    @Test
    public void submitViewPostsAnUnansweredQuestion() throws Exception {
        startApp();
        newUser();
        String path = picture(0xff445566);
        String installId = RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).getString("INSTALL_ID", null);
        String r = ConnectionManager.getInstance().uploadFile(path, "/image_search/submit_question_image/", installId, "2.1.0", "x", "q", "description");
        // Reads image_search_id from element 1 of the upload reply, the same field collectQuestion
        // in NotebookTest parses by hand.
        int id = StatusDecoder.getStatusFromResponse(r, 1, "image_search_id");
        Question question = new Question(path, System.currentTimeMillis(), UserInfo.getInstance().userId, installId, 2); // the search found no answer
        question.setPosition(id);
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
                new Intent().putExtra("QUESTION", question)).setup().get();
        detail.findViewById(R.id.btnOptionsSubmit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // its slide-in ends (a running animation would stall later ones)
        // Grade and subject are chosen by their visible text before confirming.
        tap(detail.submitView, "高一");
        tap(detail.submitView, "物理");
        detail.submitView.findViewById(R.id.btnSubmitViewConfirm).performClick();
        waitUntil(() -> "您的问题已经提交到问题广场".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject posted = square().getJSONObject(0);
        assertEquals(id, posted.getInt("image_search_id"));
        assertEquals("物理", posted.getString("subject"));
        // Drains the started services until PullMessageService appears or none remain; null means
        // polling was never started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null && !PullMessageService.class.getName().equals(service.getComponent().getClassName()))
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("message polling started", service);
    }

    @Test
    public void directPostOfAPhotoFromTheSquareMenu() throws Exception {
        MainActivity main = startApp();
        newUser();
        // Registers an activity for the image capture intent in the package manager, so the
        // square's camera choice finds one.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
        QuestionSquareActivity square = QuestionSquareTest.openSquare(main);
        shadowOf(square).clickMenuItem(R.id.action_direct_post_question_square);
        // First the hint dialog is dismissed, then the latest dialog is the camera or gallery
        // choice.
        android.app.Dialog hint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(hint.getWindow().getDecorView(), "知道了");
        android.app.Dialog choose = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.general_dialog_camera).performClick();
        Intent capture = shadowOf(square).getNextStartedActivityForResult().intent;
        // Writes a picture to the path the square gave the capture request, then reports success
        // as if the camera had saved it.
        java.nio.file.Files.copy(new java.io.File(picture(0xff55aa00)).toPath(), new java.io.File(square.imagePath).toPath());
        shadowOf(square).receiveResult(capture, Activity.RESULT_OK, null);
        // Peek, not get, leaves the crop request queued, so next can start the crop screen from it
        // while the intent is kept for returning the result.
        Intent cropIntent = shadowOf(square).peekNextStartedActivityForResult().intent;
        ProcessDirectPostImageActivity crop = next(ProcessDirectPostImageActivity.class);
        crop.findViewById(R.id.imbUploadProcessPicture).performClick();
        shadowOf(square).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        SubmitQuestionActivity submit = next(SubmitQuestionActivity.class);
        ((EditText) submit.findViewById(R.id.etQuestionSubmitInfomation)).setText("窗外的彩虹");
        submit.findViewById(R.id.btQuestionSubmit).performClick();
        waitUntil(() -> submit.isFinishing());
        assertEquals("窗外的彩虹", square().getJSONObject(0).getString("post_title"));
    }

    @Test
    public void askAFollowedFriend() throws Exception {
        startApp();
        String friendTele = newUser();
        // The friend's id must be read now, before the next newUser replaces the logged-in user.
        int friend = UserInfo.getInstance().userId;
        newUser();
        // The new user follows the friend, so the friend is offered on the seek-help screen.
        ConnectionManager.getInstance().changeAttentionStatus(friend, 0);
        SubmitQuestionActivity submit = Robolectric.buildActivity(SubmitQuestionActivity.class,
                new Intent().putExtra("PATH", picture(0xff123456))).setup().get();
        submit.findViewById(R.id.imbSubmitQuestionSeekHelpIcon).performClick();
        Intent request = shadowOf(submit).peekNextStartedActivityForResult().intent;
        SeekHelpActivity seek = next(SeekHelpActivity.class);
        waitUntil(() -> !seek.loading);
        assertEquals(friend, seek.users.get(0).getId());
        ListAdapter friends = ((ListView) listOf(seek.findViewById(R.id.lvSeekFriendHelp))).getAdapter();
        // The friend is users.get(0) but row 1 of the adapter, so the rows are one place behind
        // the users.
        row(friends, 1).findViewById(R.id.rlSeekHelp).performClick();
        seek.findViewById(R.id.btnActionBarCheck).performClick();
        // The chosen friends reach the submit screen only through this hand-delivered result.
        shadowOf(submit).receiveResult(request, Activity.RESULT_OK, shadowOf(seek).getResultIntent());
        submit.findViewById(R.id.imbSubmitQuestionFilter).performClick();
        View filter = submit.findViewById(R.id.afvSubmitQuestionFilter);
        assertEquals(View.VISIBLE, filter.getVisibility());
        tap(filter, "九年级");
        tap(filter, "化学");
        ((EditText) submit.findViewById(R.id.etQuestionSubmitInfomation)).setText("帮我看看这题");
        submit.findViewById(R.id.btQuestionSubmit).performClick();
        waitUntil(() -> submit.isFinishing());

        // Logged in as the friend, whose square must show the post with the friend in
        // referred_users.
        login(friendTele);
        JSONObject post = square().getJSONObject(0);
        // Checked with startsWith because the stored title may carry more after the text typed.
        assertTrue(post.getString("post_title").startsWith("帮我看看这题"));
        assertEquals("化学", post.getString("subject"));
        assertEquals(friend, post.getJSONArray("referred_users").getJSONObject(0).getInt("user_id"));
    }

    @Test
    public void addInformationToMyPost() throws Exception {
        startApp();
        newUser();
        QuestionDetailActivity detail = DiscussionTest.openPost(DiscussionTest.newPost("求三角形面积"));
        DiscussionTest.inRow(detail, R.id.imbItemQuestionDiscusBoardAddInformation).performClick();
        Intent request = shadowOf(detail).peekNextStartedActivityForResult().intent;
        AddPostInformationActivity add = next(AddPostInformationActivity.class);
        ((EditText) add.findViewById(R.id.etAddPostInfo)).setText("底是3，高是4");
        add.findViewById(R.id.btnAddSubmit).performClick();
        waitUntil(() -> add.isFinishing());
        // The stored title joins the original text and the added information with these separators
        // and the 问题补充： label.
        String expected = "求三角形面积\u001e\u001e\n问题补充：底是3，高是4\u001e\u001e";
        // The same title is checked in the add screen's result, on the server, and after
        // receiveResult in the detail screen's post.
        assertEquals(expected, ((Post) shadowOf(add).getResultIntent().getParcelableExtra("POST")).getTitle());
        assertEquals(expected, new JSONArray(ConnectionManager.getInstance().getPost(detail.post.getPostId())).getJSONObject(1).getString("post_title"));
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(expected, detail.post.getTitle());
    }

    @Test
    public void resolvedPostTakesNoMoreInformation() throws Exception {
        startApp();
        // The asker's phone number is kept so they can log back in after another user replies.
        String asker = newUser();
        Post post = DiscussionTest.newPost("已解决的题");
        newUser();
        DiscussionTest.send(DiscussionTest.openPost(post), "答案");
        login(asker);
        QuestionDetailActivity detail = DiscussionTest.openPost(post);
        waitUntil(() -> detail.replies.size() == 1);
        DiscussionTest.inRow(detail, R.id.btnItemQuestionDiscusBoardWithPictureAccept).performClick();
        // The accept is done when the server reports status 0 for the post.
        waitUntil(() -> new JSONArray(ConnectionManager.getInstance().getPost(post.getPostId())).getJSONObject(1).getInt("status") == 0);
        settle(); // the detail screen's own toasts of the accept come before the add screen's
        ShadowToast.reset();
        AddPostInformationActivity add = Robolectric.buildActivity(AddPostInformationActivity.class,
                new Intent().putExtra("POST", post)).setup().get();
        ((EditText) add.findViewById(R.id.etAddPostInfo)).setText("再补充");
        add.findViewById(R.id.btnAddSubmit).performClick();
        // The add screen must refuse: it shows the toast, stays open and leaves the server's title
        // unchanged.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("问题已经解决，不能再修改", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("已解决的题", new JSONArray(ConnectionManager.getInstance().getPost(post.getPostId())).getJSONObject(1).getString("post_title"));
    }

    @Test
    public void myRepliesAndFriendsCircleFromTheMenu() throws Exception {
        MainActivity main = startApp();
        newUser();
        // Kept so the second user can follow the author below.
        int author = UserInfo.getInstance().userId;
        Post answered = DiscussionTest.newPost("我回答过的题");
        DiscussionTest.newPost("好友的新题");
        newUser();
        DiscussionTest.send(DiscussionTest.openPost(answered), "看这里");
        // Following the author is what puts both of the author's posts in the second user's
        // friends circle.
        ConnectionManager.getInstance().changeAttentionStatus(author, 0);

        // Menu row 2 opens my replies, which holds only the post this user answered.
        menuRow(main, 2);
        MyReplyActivity replies = next(MyReplyActivity.class);
        waitUntil(() -> replies.posts != null);
        assertEquals(1, replies.posts.size());
        assertEquals("我回答过的题", replies.posts.get(0).getTitle());

        // Menu row 4 opens the friends circle; the post made last comes first.
        menuRow(main, 4);
        FriendsCircleActivity circle = next(FriendsCircleActivity.class);
        waitUntil(() -> circle.posts != null);
        assertEquals(2, circle.posts.size());
        assertEquals("好友的新题", circle.posts.get(0).getTitle());
    }

    @Test
    public void discussionBoardListsSendsAndShowsFullImages() throws Exception {
        MainActivity main = startApp();
        newUser();
        Post post = DiscussionTest.newPost("大家讨论一下");
        newUser();
        // The second user replies with an attached picture, so the board has a thumbnail to open.
        QuestionDetailActivity first = DiscussionTest.openPost(post);
        DiscussionTest.attachPicture(first);
        DiscussionTest.send(first, "我的图");
        // A third user views the board, so what is shown comes from the server, not the replier's
        // screens.
        newUser();
        QuestionSquareActivity square = QuestionSquareTest.openSquare(main);
        row(square.adapter, 0).findViewById(R.id.btnItemQuestionHistoryPostBackground).performClick();
        QuestionDiscusBoardActivity board = next(QuestionDiscusBoardActivity.class);
        waitUntil(() -> board.comments != null);
        assertEquals("我的图", board.comments.get(0).getContent());
        // The first comment sits in adapter row 1, and tapping its thumbnail opens the full image
        // screen.
        board.commentAdapter.getView(1, null, board.commentList).findViewById(R.id.imbItemQuestionDiscusBoardWithPictureQuestionThumbnail).performClick();
        QuestionImageActivity image = next(QuestionImageActivity.class);
        waitUntil(() -> ((android.widget.ImageView) image.findViewById(R.id.ivQuestionImage)).getDrawable() != null);

        board.replyEditText.setText("我也来");
        board.sendButton.performClick();
        // The board reloads after sending, and the new comment comes first.
        waitUntil(() -> board.comments.size() == 2);
        assertEquals("我也来", board.comments.get(0).getContent());

    }
}
