/*
 * Robolectric tests that drive the profile screens from the main screen against TestServer, each
 * logging in a freshly registered account first. Helpers build the navigation paths: openProfile
 * for the user's own page, othersFromSquare for another user's page reached through a post, and
 * edit/back for an editor opened from the detail screen whose result is handed back by hand. Each
 * test makes its change through the UI, checks what the screen shows, then calls
 * ConnectionManager.getUserInfo to reload UserInfo from the server and confirm the change was
 * stored there. UserInfo and ConnectionManager are singletons, so every check reads whichever
 * account logged in last.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static com.obtezo.zuoyeshenqi.afanti.activity.TestAccount.login;
import static com.obtezo.zuoyeshenqi.afanti.activity.TestAccount.register;
import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.service.AppMessageManager;
import com.obtezo.zuoyeshenqi.afanti.view.VView;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import javax.imageio.ImageIO;

import server.TestServer;

/** The profile jobs, from the main screen's menu, logged in through LoginActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @After
    public void closeTheSquares() {
        // Runs after every test, whether it passed or failed, so square screens left open by one
        // test cannot affect the next.
        closeSquares();
    }

    @Before
    public void setUp() throws Exception {
        // Gets TestServer ready before any activity sends a request.
        TestServer.get();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
        // Stores FIRST_INSTALL as false before any activity is built, because the activities read
        // this preference as they start.
        prefs.edit().putBoolean("FIRST_INSTALL", false).commit();
        // The app keeps these preferences in a static set by the first Application (one per process);
        // Robolectric makes one per test, so point it at this test's.
        Field field = LeshangxueApplication.class.getDeclaredField("preferences");
        field.setAccessible(true);
        field.set(null, prefs);
    }

    // ---- helpers ----

    /** Another account with a post of the given title on the square; returns its user JSON (made through ConnectionManager). */
    static JSONObject otherUserWithPost(String title) throws Exception {
        // TestAccount.session returns a JSON array string whose element 1 is the user object.
        // Registering also makes this account the current ConnectionManager session, so the post
        // below is submitted as this user.
        JSONObject user = new JSONObject(new JSONArray(TestAccount.session(register())).getString(1));
        ConnectionManager cm = ConnectionManager.getInstance();
        Post post = new Post();
        post.setTitle(title);
        // Status 0 from StatusDecoder means the server accepted the post. Failing here stops a
        // test early instead of leaving a later square search with nothing to find.
        assertEquals(0, StatusDecoder.getResponseStatus(cm.directSubmitPost(post, jpeg(120, 90), "", 1)));
        return user;
    }

    /** A JPEG file of the given size. */
    static String jpeg(int w, int h) throws Exception {
        // The temp file is not deleted, so its path stays valid for as long as the caller needs
        // it.
        File file = File.createTempFile("photo", ".jpg");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Sets one pixel red so the image is not entirely black; ImageIO writes a JPEG of w×h
        // pixels.
        img.setRGB(0, 0, 0xff0000);
        ImageIO.write(img, "jpg", file);
        return file.getPath();
    }

    /** Main screen -> overflow menu -> row 0 -> my profile, its info loaded from the server. */
    static PersonalityActivity openProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menuRow(main, 0);
        PersonalityActivity profile = next(PersonalityActivity.class);
        // Lets the profile's background load finish so later reads see the server's values rather
        // than the cached ones.
        settle(); // the cached numbers show at once; UserInfoTask then brings the server's
        return profile;
    }

    /** Main screen -> question square -> the name on a user's post -> that user's profile, loaded. */
    static PersonalityOthersActivity othersFromSquare(String name) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btMainSquare).performClick();
        QuestionSquareActivity square = next(QuestionSquareActivity.class);
        // Waits until the square's first page of posts has loaded; before that the adapter has no
        // rows to search.
        waitUntil(() -> square.posts != null && !square.posts.isEmpty());
        ViewGroup list = square.findViewById(R.id.lvQuestionSquare);
        View row = null;
        // Builds rows one at a time until one contains the name. The loop has no upper bound, so
        // the user's post must be on the loaded page.
        for (int i = 0; row == null; i++) row = find(square.adapter.getView(i, null, list), name);
        row.performClick();
        PersonalityOthersActivity others = next(PersonalityOthersActivity.class);
        // The friends section only becomes visible once the other user's profile has loaded, so it
        // serves as the ready signal.
        waitUntil(() -> others.findViewById(R.id.llPersonalityOthersFriendsSection).getVisibility() == View.VISIBLE);
        return others;
    }

    /** Opens the editor of a row of the detail screen. */
    static <T extends Activity> T edit(PersonalityDetailActibity detail, int row, Class<T> cls) throws Exception {
        detail.findViewById(row).performClick();
        return next(cls);
    }

    /** Waits for the editor to close and hands its result back to the detail screen. */
    static void back(PersonalityDetailActibity detail, Activity editor) throws Exception {
        // The editor finishes itself after a successful save; the test waits for that instead of
        // sleeping.
        waitUntil(editor::isFinishing);
        // Robolectric does not deliver results between activities on its own. This passes the
        // editor's result code with the request the detail screen started, and no data intent, so
        // the detail screen's onActivityResult refreshes its rows.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, shadowOf(editor).getResultCode(), null);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- jobs ----

    @Test
    public void changeNameShowsOnProfile() throws Exception {
        login(register());
        PersonalityActivity profile = openProfile();
        profile.findViewById(R.id.llPersonalityUserDetail).performClick();
        PersonalityDetailActibity detail = next(PersonalityDetailActibity.class);
        ChangeUserNameActivity change = edit(detail, R.id.personalityDetailChangeUsername, ChangeUserNameActivity.class);
        change.nameEdit.setText("小明同学");
        change.findViewById(R.id.btnChangeUserName).performClick();
        back(detail, change);
        // The detail row updates from the editor's result alone, before any reload from the
        // server.
        assertEquals("小明同学", text(detail, R.id.tvPersonalityDetailUsername));

        PersonalityActivity again = openProfile();
        assertEquals("小明同学", text(again, R.id.tvPersonalityUsername));
        // Reloads the profile from the server and expects status 0, so the next line checks the
        // name the server stored, not a local copy.
        assertEquals(0, ConnectionManager.getInstance().getUserInfo());
        assertEquals("小明同学", UserInfo.getInstance().getUserName());
    }

    @Test
    public void otherFieldsChanged() throws Exception {
        String tele = register();
        // The user type is set before logging in so the session carries type 16, which the detail
        // screen checks when deciding to show the real-name row.
        TestServer.get().setUserType(tele, 16); // the real name row is for this group only
        login(tele);
        PersonalityActivity profile = openProfile();
        profile.findViewById(R.id.llPersonalityUserDetail).performClick();
        PersonalityDetailActibity detail = next(PersonalityDetailActibity.class);

        assertEquals(View.VISIBLE, detail.findViewById(R.id.personalityDetailChangeRealName).getVisibility());
        ChangeRealNameActivity realName = edit(detail, R.id.personalityDetailChangeRealName, ChangeRealNameActivity.class);
        realName.nameEdit.setText("王小明");
        realName.findViewById(R.id.btnChangeUserName).performClick();
        back(detail, realName);
        ChangeUserSexualActivity sex = edit(detail, R.id.personalityDetailChangeSexual, ChangeUserSexualActivity.class);
        // Position 1 of the option list is expected to be "男", as asserted further down.
        sex.optionList.performItemClick(null, 1, 1);
        back(detail, sex);
        ChangeGradeActivity grade = edit(detail, R.id.personalityDetailChangeGrade, ChangeGradeActivity.class);
        grade.gradeList.performItemClick(null, 2, 2);
        back(detail, grade);
        ChangeBirthdayActivity birthday = edit(detail, R.id.personalityDetailChangeUserBirthday, ChangeBirthdayActivity.class);
        ((DatePicker) birthday.findViewById(R.id.dpChooseBirthday)).updateDate(2005, 4, 20);
        birthday.findViewById(R.id.btnChangeBirthdaySubmit).performClick();
        back(detail, birthday);
        ChangeUserQQActivity qq = edit(detail, R.id.personalityDetailChangeUserQQ, ChangeUserQQActivity.class);
        qq.qqEdit.setText("1234");
        // A four-digit QQ number is refused on the screen with a toast, and the editor stays open
        // for the retry below.
        qq.findViewById(R.id.btnChangeUserQQ).performClick();
        assertEquals("输入的QQ号不正确", ShadowToast.getTextOfLatestToast());
        qq.qqEdit.setText("12345678");
        qq.findViewById(R.id.btnChangeUserQQ).performClick();
        back(detail, qq);

        assertEquals("王小明", text(detail, R.id.tvPersonalityDetailRealName));
        assertEquals("男", text(detail, R.id.tvPersonalityDetailSexual));
        assertEquals("八年级", text(detail, R.id.tvPersonalityDetailGrade));
        assertEquals("2005-05-20", text(detail, R.id.tvPersonalityDetailBirthday));
        assertEquals("金牛座", text(detail, R.id.tvPersonalityDetailStarSign));
        assertEquals("12345678", text(detail, R.id.tvPersonalityDetailUserQQ));
        assertEquals(0, ConnectionManager.getInstance().getUserInfo());
        UserInfo me = UserInfo.getInstance();
        // Joins the reloaded fields with "|" so one assertion reports all six values together if
        // any of them differs.
        assertEquals("王小明|男|八年级|20050520|12345678|金牛座", String.join("|", me.getRealName(), me.getGender(),
                me.getGrade(), me.getBirthdayCompact(), me.getQq(), me.getConstellation()));
    }

    @Test
    public void badNamesRefused() throws Exception {
        String other = register();
        // Logs in as the first account only to read its user name, which the second account then
        // tries to take.
        login(other);
        String taken = UserInfo.getInstance().getUserName();
        login(register());
        String mine = UserInfo.getInstance().getUserName();
        PersonalityActivity profile = openProfile();
        profile.findViewById(R.id.llPersonalityUserDetail).performClick();
        PersonalityDetailActibity detail = next(PersonalityDetailActibity.class);
        ChangeUserNameActivity change = edit(detail, R.id.personalityDetailChangeUsername, ChangeUserNameActivity.class);
        // too long: refused by the screen
        change.nameEdit.setText("一二三四五六七八九十一");
        change.findViewById(R.id.btnChangeUserName).performClick();
        assertEquals("您输入的名字太长了~最多是10个字", ShadowToast.getTextOfLatestToast());
        // taken by another user: refused by the server, its message shown
        change.nameEdit.setText(taken);
        change.findViewById(R.id.btnChangeUserName).performClick();
        // A name already in use passes the screen's check and is refused by the server. The toast
        // shows the server's message, so the test waits for the network round trip.
        waitUntil(() -> "该用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the editor must stay open with its input enabled, so the user can try
        // another name.
        assertTrue(!change.isFinishing() && change.nameEdit.isEnabled());
        assertEquals(0, ConnectionManager.getInstance().getUserInfo());
        // The server still holds the name from registration.
        assertEquals(mine, UserInfo.getInstance().getUserName());
    }

    @Test
    public void setAvatar() throws Exception {
        login(register());
        String oldUrl = UserInfo.getInstance().avatarUrl;
        PersonalityActivity profile = openProfile();
        profile.findViewById(R.id.llPersonalityUserDetail).performClick();
        PersonalityDetailActibity detail = next(PersonalityDetailActibity.class);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity that can handle IMAGE_CAPTURE, so the package manager resolves the
        // capture intent the detail screen sends.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
        detail.findViewById(R.id.ivbPersonalityDetailAvator).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.general_dialog_camera).performClick();
        // Takes the capture request the detail screen started; the same intent is passed back as
        // the result below.
        Intent capture = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Puts a 400×300 JPEG where the camera would have saved its photo, at the path the detail
        // screen expects to read.
        Files.copy(new File(jpeg(400, 300)).toPath(), new File(detail.imagePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, null);

        ProcessUserPhotoActivity crop = next(ProcessUserPhotoActivity.class);
        Bitmap cropped = crop.cropImageView.getCroppedImage();
        // The crop view is expected to produce a 240×240 square from the 400×300 photo.
        assertEquals(240, cropped.getWidth());
        assertEquals(240, cropped.getHeight());
        crop.findViewById(R.id.btnProcessUserPhotoConfirm).performClick();
        assertTrue(crop.isFinishing());
        // Returns the crop screen's result intent to the detail screen, which then uploads the
        // cropped image.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(crop).getResultIntent());
        // The upload runs in the background; avatarUrl changes only once the server has answered.
        waitUntil(() -> !UserInfo.getInstance().avatarUrl.equals(oldUrl));

        String url = UserInfo.getInstance().avatarUrl;
        assertEquals(0, ConnectionManager.getInstance().getUserInfo());
        assertEquals(url, UserInfo.getInstance().avatarUrl);
        try (InputStream in = new URL(url).openStream()) {
            // The server must serve exactly the bytes that the crop screen saved at savedPath.
            assertArrayEquals(Files.readAllBytes(new File(crop.savedPath).toPath()), in.readAllBytes());
        }
        Bitmap shown = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.ivbPersonalityDetailAvator)).getDrawable()).getBitmap();
        // Compares against the bitmap in ImageCache under the new URL, so the detail screen must
        // show the cached image rather than the old one.
        assertEquals(ImageCache.getInstance().getBitmap(url), shown);
        PersonalityActivity again = openProfile();
        VView avatar = (VView) again.findViewById(R.id.ivPersonalityUserIcon);
        assertEquals(ImageCache.getInstance().getBitmap(url), ((BitmapDrawable) avatar.getIbIcon().getDrawable()).getBitmap());

        // the avatar finished the "上传头像" task: its message, pushed, lights the task's red point until the tasks are opened
        JSONArray messages = new JSONArray(new JSONArray(ConnectionManager.getInstance().getMessages(0)).getString(1));
        for (int i = 0; i < messages.length(); i++) {
            AppMessageManager.getInstance().onMessageReceived(messages.getString(i), RuntimeEnvironment.getApplication(), null);
        }
        // Message handling posts UI updates to the main looper; idling runs them before the red
        // point is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivRedPointPersonalityTask).getVisibility());
        again.findViewById(R.id.linearLayoutPersonalityTask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the tasks hides the red point: INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.ivRedPointPersonalityTask).getVisibility());
    }

    @Test
    public void followUserAndSeeInFollowing() throws Exception {
        JSONObject other = otherUserWithPost("求助一道几何题");
        String name = other.getString("user_name");
        login(register());
        PersonalityOthersActivity others = othersFromSquare(name);
        others.followButton.performClick();
        // The follow request is asynchronous; the button's content description changes to "已关注"
        // once the server confirms.
        waitUntil(() -> "已关注".contentEquals(others.followButton.getContentDescription()));

        PersonalityActivity profile = openProfile();
        // Counts only the single follow made above, since the account is new.
        assertEquals("1", text(profile, R.id.tvPersonalityAttentionNum));
        profile.findViewById(R.id.linearLayoutPersonalityFriends).performClick();
        ViewFriendsActivity friends = next(ViewFriendsActivity.class);
        waitUntil(() -> find(friends.viewPager, name) != null);
        // The fans page shows R.string.fans_empty because nobody follows this new account.
        waitUntil(() -> find(friends.viewPager, friends.getString(R.string.fans_empty)) != null); // no fans yet
        assertEquals("关注", friends.getSupportActionBar().getSelectedTab().getText());
    }

    @Test
    public void postsOfAUserListed() throws Exception {
        JSONObject other = otherUserWithPost("这道方程怎么解");
        login(register());
        PersonalityOthersActivity others = othersFromSquare(other.getString("user_name"));
        // The other user's profile lists their recent posts inline, so the title is already there
        // before "see all" is tapped.
        assertTrue(find(others.findViewById(R.id.llPersonalityNewsRelated), "这道方程怎么解") != null);
        others.findViewById(R.id.llPersonalityOthersSeeAllNews).performClick();
        ViewPostsOfACertainUserActivity posts = next(ViewPostsOfACertainUserActivity.class);
        waitUntil(() -> find(posts.pager, "这道方程怎么解") != null);
        ListView list = first(posts.pager, ListView.class);
        // Taps the list at position 1, which the test expects to open the post's author.
        list.performItemClick(null, 1, 1);
        PersonalityOthersActivity author = next(PersonalityOthersActivity.class);
        assertEquals(other.getString("user_name"), text(author, R.id.tvPersonalityOthersUserName));
    }

    @Test
    public void inviteCodeAcceptedAndRefused() throws Exception {
        login(register());
        // getSchool of the first account is used as that account's invite code.
        String code = UserInfo.getInstance().getSchool();
        login(register());
        PersonalityActivity profile = openProfile();
        profile.findViewById(R.id.linearLayoutPersonalityInviteFriend).performClick();
        InviteFriendActivity invite = next(InviteFriendActivity.class);
        // "12" is refused on the screen before any request is sent, so the toast is checked at
        // once.
        invite.inviteCodeInput.setText("12");
        invite.findViewById(R.id.btInviteFriend).performClick();
        assertEquals("无效邀请码", ShadowToast.getTextOfLatestToast());
        invite.inviteCodeInput.setText("ZZZ999");
        invite.findViewById(R.id.btInviteFriend).performClick();
        // A well-formed but unknown code reaches the server, whose refusal arrives asynchronously.
        waitUntil(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        invite.inviteCodeInput.setText(code);
        invite.findViewById(R.id.btInviteFriend).performClick();
        waitUntil(() -> "提交成功, 学币+5".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已填写邀请码  " + code, text(invite, R.id.tvUsedInviteCode));
        assertEquals(0, ConnectionManager.getInstance().getUserInfo());
        // A new account starts with a balance of 0, so 5 means the reward was applied exactly
        // once. getDescription is expected to hold the code that was used.
        assertEquals(5, UserInfo.getInstance().getAccountBalance());
        assertEquals(code, UserInfo.getInstance().getDescription());
    }
}
