/*
 * Walks a question asked by photo through the app and checks the detail screen, the my-questions
 * list and notifications. The path runs from the main camera button through a gallery pick of a
 * generated image, the crop screen and the upload, then the background service's answer polling.
 * The answer itself is produced by posting the same image through the server's own endpoints as
 * two other users and accepting one user's comment. Instead of waiting on the service's timer, the
 * tests run its poll task directly through reflection. tearDown cancels that timer, restores the
 * server address and lets late replies settle before the next test.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.service.ObtezoService;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.TestServer;

/** Asking a question by photo: main screen -> camera (gallery pick) -> crop -> upload -> answer polling -> detail / my questions. */
@RunWith(RobolectricTestRunner.class)
public class AskByPhotoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built in setUp from the service intent the start recorded; its private timer, poll task and
     * processing flag are reached by reflection.
     */
    private ObtezoService service;
    private MainActivity main;
    /**
     * Controller of the last detail screen, kept so that a test can pause it.
     */
    private org.robolectric.android.controller.ActivityController<QuestionDetailActivity> shown;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        app.getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE).edit().putBoolean("FIRST_INSTALL", false).commit();
        // The package manager reports a camera, and a gallery activity resolves the pick intent,
        // so the camera screen has a photo source to start.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        // a gallery app that answers the pick intent
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        // the app's start: launcher (install id, the answer service) -> main screen
        main = startApp();
        // Robolectric only records a started service, so the answer service is built and started
        // by hand from that intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ObtezoService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(ObtezoService.class, started).create().startCommand(0, 1).get();
    }

    @After
    public void tearDown() throws Exception {
        ((java.util.Timer) field(service, "pollTimer")).cancel();
        // The failed-upload test points the app at an unreachable address. Restoring it here keeps
        // a failing test from breaking the tests after it.
        ApiConfig.SERVER_URL = ApiConfig.baseUrl;
        settle(); // late replies of this test's requests land here, not in the next test's start
    }

    // ---- the jobs ----

    @Test
    public void photoIsAnsweredInDetailAndMyQuestions() throws Exception {
        QuestionDetailActivity detail = askByPhoto(1);
        // Status 0 is waited for before any answer exists. Across these tests, 1 is read as
        // answered, 2 as not found and -1 as a failed upload.
        waitUntil(() -> detail.question.getStatus().index == 0);

        // someone posts the same image on the square, another user answers, the poster accepts
        byte[] image = Files.readAllBytes(new File(detail.question.getImagePath()).toPath());
        String asker = user(TestAccount.newPhone()), helper = user(TestAccount.newPhone());
        // The square post uses the bytes of the image the app stored for this question. post_id
        // and comment_id come from element 1 of each reply.
        int post = new JSONObject(new JSONArray(multipart("image_search/direct_submit_post/", asker, image,
                "title", "同一道题", "grade", "初一", "subject", "数学", "reward", "0")).getString(1)).getInt("post_id");
        int comment = new JSONObject(new JSONArray(form("image_search/submit_comment/", helper, "post_id", post + "",
                "comment_content", "答案是42", "image_names", "")).getString(1)).getInt("comment_id");
        form("image_search/comment_feedback/", asker, "post_id", post + "", "comment_id", comment + "");

        // Runs the service's poll by hand until the question turns to status 1.
        pollUntil(() -> detail.question.getStatus().index == 1);
        // The first WebView among the detail rows shows the answer, and its page is a local file
        // named after the question's position.
        WebView answer = first(rows(detail.adapter), WebView.class);
        assertNotNull("answer row shown", answer);
        String html = shadowOf(answer).getLastLoadedUrl();
        assertTrue(html, html.endsWith(detail.question.getPosition() + ".html"));
        // Reading that file checks that the accepted comment's text reached the saved page.
        assertTrue(new String(Files.readAllBytes(new File(Uri.parse(html).getPath()).toPath()), StandardCharsets.UTF_8).contains("答案是42"));

        // my questions (menu row 1) lists it as answered, with the answer's abstract
        menuRow(main, 1);
        QuestionHistoryActivity history = next(QuestionHistoryActivity.class);
        ListView list = history.findViewById(R.id.lvQuestionHistory);
        // texts gathers only visible TextViews, so the answer's abstract must be shown in the row.
        assertTrue(texts(rows(list.getAdapter())).contains("答案是42"));
        // filtered by subject: the answer's subject keeps it, another leaves it out
        filter(history, "语文");
        // Filtering by a different subject empties the list; filtering by the answer's subject
        // brings the row back.
        assertEquals(0, list.getAdapter().getCount());
        filter(history, "数学");
        assertTrue(texts(rows(list.getAdapter())).contains("答案是42"));
    }

    /**
     * Opens the filter menu and clicks every popup option whose text equals subject. A subject
     * with no option clicks nothing and leaves the list as it was.
     */
    private static void filter(QuestionHistoryActivity history, String subject) {
        shadowOf(history).clickMenuItem(R.id.action_filter_question_history);
        ViewGroup options = (ViewGroup) history.filterPopup.getContentView();
        for (int i = 0; i < options.getChildCount(); i++)
            if (((TextView) options.getChildAt(i)).getText().toString().equals(subject)) options.getChildAt(i).performClick();
    }

    @Test
    public void photoNotFoundAfterThePolls() throws Exception {
        QuestionDetailActivity detail = askByPhoto(2);
        waitUntil(() -> detail.question.getStatus().index == 0);
        shown.pause(); // the user left the screen: a notification tells the result
        // This image was never posted, so nobody answers and the polls end in status 2.
        pollUntil(() -> detail.question.getStatus().index == 2);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // the result animation
        // "not found": the options under the question, and the panel offering to ask on the square
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linearLayoutQuestionDetailOptions).getVisibility());
        // The submit panel has a parent only once it is added to the screen, which is how the
        // not-found result shows it.
        assertNotNull(detail.submitView.getParent());
        assertEquals(View.VISIBLE, detail.submitView.findViewById(R.id.btnSubmitViewConfirm).getVisibility());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is matched by its body text, read from the android.text extra.
        assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n ->
                "抱歉，答案没找到..".equals(String.valueOf(n.extras.getCharSequence("android.text")))));
    }

    @Test
    public void failedUploadIsRetriedFromMyQuestions() throws Exception {
        ApiConfig.SERVER_URL = "http://127.0.0.1:1"; // the server cannot be reached
        QuestionDetailActivity detail = askByPhoto(3);
        // -1 is the upload failure that the unreachable address leads to.
        waitUntil(() -> detail.question.getStatus().index == -1);
        // The address is restored before the retry so the retried upload can reach the server.
        ApiConfig.SERVER_URL = ApiConfig.baseUrl;

        menuRow(main, 1);
        QuestionHistoryActivity history = next(QuestionHistoryActivity.class);
        ListView list = history.findViewById(R.id.lvQuestionHistory);
        assertTrue(texts(rows(list.getAdapter())).contains("问题上传失败,点击重新尝试"));
        // Clicks the status background of the first row, then waits for the row's text to change
        // to the searching text.
        rows(list.getAdapter()).getChildAt(0).findViewById(R.id.btnItemQuestionHistoryStatusBackground).performClick();
        waitUntil(() -> texts(rows(list.getAdapter())).contains("问题查找中..."));
    }

    @Test
    public void fullSizePhotoOpensFromTheDetail() throws Exception {
        QuestionDetailActivity detail = askByPhoto(4);
        // Row 0 of the detail list is the question header, which holds the thumbnail.
        View header = rows(detail.adapter).getChildAt(0);
        header.findViewById(R.id.imbItemQuestionDiscusBoardQuestionThumb).performClick();
        QuestionImageActivity image = next(QuestionImageActivity.class);
        // Idling lets the image screen load its picture before the drawable is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((android.widget.ImageView) image.findViewById(R.id.ivQuestionImage)).getDrawable());
        image.findViewById(R.id.ivQuestionImage).performClick();
        // Tapping the full-size image closes its screen.
        assertTrue(image.isFinishing());
    }

    // ---- the photo path ----

    /** Camera button -> gallery pick of a fresh photo -> crop screen -> submit; returns the detail screen. */
    private QuestionDetailActivity askByPhoto(int seed) throws Exception {
        main.findViewById(R.id.btMainCamera).performClick();
        CameraActivity camera = next(CameraActivity.class);
        camera.findViewById(R.id.imbPhotoPick).performClick();
        // The pick intent is answered with a file URI to the generated photo, as a gallery would
        // answer it.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        // Each seed gets its own file name and its own pixels, so photos from different tests
        // differ.
        File photo = new File(app.getCacheDir(), "photo" + seed + ".png");
        Files.write(photo.toPath(), png(seed));
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ProcessPictureActivity crop = next(ProcessPictureActivity.class);
        crop.findViewById(R.id.imbUploadProcessPicture).performClick();
        // The detail controller is kept in shown so that photoNotFoundAfterThePolls can pause it.
        shown = nextController(QuestionDetailActivity.class);
        return shown.get();
    }

    /**
     * Makes 320 by 240 pixels of seeded random colours, so the same seed always gives the same PNG
     * bytes.
     */
    private static byte[] png(int seed) throws Exception {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(seed);
        for (int x = 0; x < 320; x++) for (int y = 0; y < 240; y++) img.setRGB(x, y, r.nextInt(0xffffff));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- waiting for the service's own 500 ms poll task ----

    /** Runs the service's poll task (its timer's job, one poll each time) until done or 50 polls. */
    private void pollUntil(BooleanSupplier done) throws Exception {
        TimerTask poll = (TimerTask) field(service, "pollTask");
        AtomicBoolean processing = (AtomicBoolean) field(service, "processing");
        // Each round runs one poll. While processing stays set, it then waits up to 100 times 10
        // ms, idling the main looper so replies posted there are handled. The 50 rounds bound the
        // whole wait.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            poll.run();
            for (int k = 0; k < 100 && processing.get(); k++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Failing here means 50 polls passed without reaching the expected status.
        assertTrue("answer polled", done.getAsBoolean());
    }

    /**
     * Reads a private field declared on the object's own class. A field declared only on a
     * superclass is not found and throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The rows a list adapter shows, laid out in a plain container. */
    private ViewGroup rows(android.widget.ListAdapter adapter) {
        // Each row is built with a null convertView, so no view is reused between rows.
        android.widget.LinearLayout box = new android.widget.LinearLayout(app);
        for (int i = 0; i < adapter.getCount(); i++) box.addView(adapter.getView(i, null, box));
        return box;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only the view's own visibility is checked, not that of its parents.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    // ---- other users, through the server's own endpoints ----

    /** Registers (verification code from the server's log) and logs in; returns the session cookie. */
    private static String user(String tele) throws Exception {
        // The code request carries a Base64-encoded JSON of the number, aim and type.
        String secret = java.util.Base64.getEncoder().encodeToString(("{\"tele\":\"" + tele + "\",\"aim\":\"1\",\"type\":\"0\"}").getBytes(StandardCharsets.UTF_8));
        // The returned verification_code_id and the code the server logged for this number
        // complete the check, and then the account is made with password pw.
        int id = new JSONObject(new JSONArray(form("get_verification_code2/", null, "secret_param", secret)).getString(1)).getInt("verification_code_id");
        form("verify_verification_code/", null, "verification_code_id", id + "", "telephone_num", tele,
                "verification_code", TestServer.get().lastVerificationCode(tele));
        form("do_register/", null, "telephone_num", tele, "password", "pw");
        // Login is done by hand to read Set-Cookie; the part before the first semicolon is the
        // name=value pair the later calls send back.
        HttpURLConnection c = open("do_login/", null);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("telephone_num=" + tele + "&password=pw").getBytes(StandardCharsets.UTF_8));
        c.getInputStream().readAllBytes();
        return c.getHeaderField("Set-Cookie").split(";")[0];
    }

    private static HttpURLConnection open(String path, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConfig.baseUrl + "/" + path).openConnection();
        c.setDoOutput(true);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        return c;
    }

    /**
     * kv holds name and value pairs, and only the values are URL-encoded. An odd count throws,
     * because the last name has no value.
     */
    private static String form(String path, String cookie, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = open(path, cookie);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Each text field becomes its own part, then the image goes in a part named pic with filename
     * q.jpg, and the closing boundary ends the body. The try block closes the stream before the
     * reply is read.
     */
    private static String multipart(String path, String cookie, byte[] pic, String... kv) throws Exception {
        String boundary = "b0undary";
        HttpURLConnection c = open(path, cookie);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            for (int i = 0; i < kv.length; i += 2)
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"q.jpg\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(pic);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
