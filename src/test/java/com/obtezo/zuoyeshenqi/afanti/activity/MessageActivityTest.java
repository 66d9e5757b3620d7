/*
 * Checks the inbox with two registered accounts on the test server. setUp registers me and other
 * and logs in as me. commentedPost has other comment on my new post, switching the session and
 * back. Messages reach the app either through PullMessageService, started with a DEADLINE extra,
 * or through a broadcast of the push action carrying the server's message JSON. The tests then
 * check notifications, tab badges, rows, what a tap opens, and the read state the StubServer
 * reports through messageMarked.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.next;
import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Discussion;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.service.PullMessageService;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import server.StubServer;
import server.TestServer;

/**
 * The inbox: a comment on my post (by a second account) arrives by pull and by push, shows in the
 * inbox with its badge, and opens the post; a system message opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * Kept to ask which messages of which account the server has marked.
     */
    private StubServer server;
    private Application app;
    private String me, other;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // The INSTALL_ID stored here is the same "install-msg" the tests pass to submitComment and
        // getComments.
        app.getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE).edit()
                .putString("INSTALL_ID", "install-msg").putBoolean("FIRST_INSTALL", false).commit();
        me = TestAccount.register();
        other = TestAccount.register();
        // login returns a value above 0 on success.
        assertTrue(TestAccount.login(me) > 0);
    }

    /** I post a question to the square; the other account comments on it (its own session). Returns the post id. */
    private int commentedPost(String comment) throws Exception {
        ConnectionManager cm = ConnectionManager.getInstance();
        File pic = new File(app.getCacheDir(), "q_crop.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        Post post = new Post();
        post.setTitle("一道题");
        int postId = new JSONArray(cm.directSubmitPost(post, pic.getPath(), "", 1)).getJSONObject(1).getInt("post_id");
        // other comments at top level (parent 0). The session must then return to me, or every
        // later call would run as other.
        TestAccount.session(other);
        cm.submitComment("", "", postId, 0, comment, "install-msg");
        TestAccount.session(me);
        return postId;
    }

    private MessageActivity openInbox() throws Exception {
        // A fresh main screen each time, so the inbox is rebuilt from the current state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btMainMessage).performClick();
        MessageActivity inbox = next(MessageActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return inbox;
    }

    private ListView tab(MessageActivity inbox, int i) {
        inbox.actionBar.setSelectedNavigationItem(i);
        // Idling lets the pager create the selected fragment and its view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) inbox.pagerAdapter.fragments[i].getView();
        // An exact 480×800 measure and layout make the ListView create its child rows; without
        // them getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private void tap(ListView list, int position) {
        // Clicks with the row view, its position and its id, as a real tap would.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commentArrivesByPullShowsWithBadgeAndOpensThePost() throws Exception {
        int postId = commentedPost("先算括号里的");
        // as SubmitResponseHandler starts it after a post: pull for an hour
        Intent pull = new Intent(app, PullMessageService.class).putExtra("DEADLINE", System.currentTimeMillis() + 3600000L);
        ServiceController<PullMessageService> service = Robolectric.buildService(PullMessageService.class, pull).create().startCommand(0, 1);
        waitUntil(() -> server.messageMarked(me, 3, false));
        // Destroyed before the inbox opens, so no later pull changes the counts.
        service.destroy();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the welcome message came first, so the notification counts both
        assertEquals("你有2条消息未读！", shadowOf(shadowOf(nm).getNotification(100)).getContentText().toString());

        MessageActivity inbox = openInbox();
        // Tab 0's badge counts only the comment, not the welcome message.
        assertEquals("1", inbox.tabNumViews.get(0).getText().toString());
        assertEquals(View.VISIBLE, inbox.tabNumViews.get(0).getVisibility());
        ListView comments = tab(inbox, 0);
        assertEquals(1, comments.getCount());
        assertTrue(((TextView) comments.getChildAt(0)).getText().toString().contains("先算括号里的"));

        tap(comments, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(QuestionDiscusBoardActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(postId, opened.getIntExtra("POST_ID", 0));

        // back in the inbox: no badge, and the read id has gone to the server
        MessageActivity again = openInbox();
        assertEquals(View.GONE, again.tabNumViews.get(0).getVisibility());
        // The unread count itself is 0, not just the badge hidden.
        assertEquals(0, again.pagerAdapter.fragments[0].getUnreadCount());
        waitUntil(() -> server.messageMarked(me, 3, true));
    }

    @Test
    public void commentArrivesByPushAndIsAcknowledged() throws Exception {
        commentedPost("用公式");
        // With vibration turned off, the notification must play sound and not vibrate, as checked
        // below.
        app.getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE).edit().putBoolean("SETTING_VIBRATE", false).commit();
        // what the push service delivers: the server's message, as the stand-in receiver reads it
        JSONArray pending = new JSONArray(new JSONArray(ConnectionManager.getInstance().getMessages(0)).getString(1));
        JSONObject comment = null;
        for (int i = 0; i < pending.length(); i++) if (pending.getJSONObject(i).getInt("message_type") == 3) comment = pending.getJSONObject(i);
        assertNotNull(comment);
        // The broadcast is limited to the app's package, and its "message" extra is a JSON object
        // whose custom_content holds the server's message as a string.
        Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", new JSONObject().put("custom_content", comment.toString()).toString());
        app.sendBroadcast(push);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The broadcast may be handled off the test thread, so the notification is waited for.
        waitUntil(() -> shadowOf(nm).getAllNotifications().size() > 0);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("用公式", shadowOf(n).getContentText().toString());
        assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
        assertFalse((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
        waitUntil(() -> server.messageMarked(me, 3, false));

        // tapping the notification opens the inbox
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), tapped.getComponent().getClassName());
        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class, tapped).setup().get();
        assertEquals("1", inbox.tabNumViews.get(0).getText().toString());
    }

    @Test
    public void systemMessageOpensItsPage() throws Exception {
        // No comment is made here, so the only message is the one the account received at
        // registration.
        ServiceController<PullMessageService> service = Robolectric.buildService(PullMessageService.class, new Intent(app, PullMessageService.class)
                .putExtra("DEADLINE", System.currentTimeMillis() + 3600000L)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(nm).getAllNotifications().size() > 0);
        service.destroy();
        MessageActivity inbox = openInbox();
        // Tab 2 holds the system messages; its badge shows the single one.
        assertEquals("1", inbox.tabNumViews.get(2).getText().toString());
        ListView system = tab(inbox, 2);
        tap(system, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, opened).setup().get();
        // Any trailing slash of baseUrl is removed before "/help/" is appended, so the URL never
        // has a double slash.
        assertEquals(ApiConfig.baseUrl.replaceAll("/$", "") + "/help/", shadowOf(page.webView).getLastLoadedUrl());
    }

    /** The rows a tab shows (messages of the same second may come in either order). */
    private static Set<String> rows(ListView list) {
        // A set compares the rows whatever their order, and duplicate texts collapse into one.
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    /** I reply to the other account's answer, accept it and follow it: its 回复 and 通知 rows say so. */
    @Test
    public void replyAcceptAndFollowRowsSayWhatHappened() throws Exception {
        String myName = UserInfo.getInstance().getUserName();
        int postId = commentedPost("答案是42");
        ConnectionManager cm = ConnectionManager.getInstance();
        // Element 1 of the comments response is the comment array; its first entry is other's
        // answer.
        Discussion answer = new Discussion(new JSONArray(new JSONArray(cm.getComments("install-msg", "2.0.0", "", postId, 0, 0, 0)).getString(1)).getJSONObject(0));
        cm.submitComment("", "", postId, answer.getCommentId(), "怎么算的？", "install-msg");
        cm.adoptAnswer(answer, "install-msg", "2.0.0", postId, "", 1);
        cm.changeAttentionStatus(answer.getAuthor().getId(), 0);
        // Logged in as other, so the pull and the inbox show other's messages.
        TestAccount.login(other);
        ServiceController<PullMessageService> service = Robolectric.buildService(PullMessageService.class, new Intent(app, PullMessageService.class)
                .putExtra("DEADLINE", System.currentTimeMillis() + 3600000L)).create().startCommand(0, 1);
        // Type 7 for other is the one waited on before the inbox opens.
        waitUntil(() -> server.messageMarked(other, 7, false));
        service.destroy();
        MessageActivity inbox = openInbox();
        assertEquals(new HashSet<>(Arrays.asList(myName + "回复了您：怎么算的？", "您的回答被采纳了：答案是42")), rows(tab(inbox, 1)));
        assertEquals(new HashSet<>(Arrays.asList("欢迎加入：注册成功！看看帮助，了解拍照提问、问题广场和错题本。", myName + "关注了你")),
                rows(tab(inbox, 2)));
    }

    @Test
    public void pushForAnotherAccountStaysOutOfMyInbox() throws Exception {
        ConnectionManager cm = ConnectionManager.getInstance();
        TestAccount.session(other);
        // The first pending message of other, read in other's session as a raw JSON string.
        String welcome = new JSONArray(new JSONArray(cm.getMessages(0)).getString(1)).getString(0);
        TestAccount.session(me);
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", new JSONObject().put("custom_content", welcome).toString()));
        // Runs the broadcast's handling on the main looper; the message belongs to other, so no
        // notification and no badge may appear for me.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        MessageActivity inbox = openInbox();
        assertEquals(View.GONE, inbox.tabNumViews.get(2).getVisibility());
        assertEquals(0, inbox.pagerAdapter.fragments[2].getUnreadCount());
    }

    @Test
    public void pullingStopsAtTheDeadline() throws Exception {
        ServiceController<PullMessageService> service = Robolectric.buildService(PullMessageService.class,
                new Intent(app, PullMessageService.class).putExtra("DEADLINE", System.currentTimeMillis() - 1)).create().startCommand(0, 1);
        // The service must stop itself instead of pulling.
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }
}
