/*
 * Drives the notebook end to end in Robolectric, starting each test with a fresh user from
 * startLoggedIn and moving between screens by clicking views and following the intents that
 * StartLauncher.waitForNextScreen and next hand back. openNotebook steps past the guide screen
 * when it appears, builds the list, stores its controller in listScreen, and waits for
 * CollectionSynchronizer to go idle before any assertion runs. collectQuestion, submitNote and
 * addOwnNote create entries through the question detail and add-note screens. The tests then check
 * the list contents, subject filtering, upload of a note made offline after a sync, deletion, and
 * a review run that ends in the report and the radar chart.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static com.obtezo.zuoyeshenqi.afanti.activity.TestSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notebook and review, from the main screen's menu row 3, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotebookTest {

    /**
     * Controller of the list that openNotebook built most recently; each call replaces it. Tests
     * call pause().resume() on it to make that list reload after another screen has been used.
     */
    private org.robolectric.android.controller.ActivityController<NewFavoriteListActivity> listScreen;

    /** Starts the app, registers a new phone number and logs in with the login screen; returns the main screen. */
    MainActivity startLoggedIn() throws Exception {
        MainActivity main = startApp();
        TestAccount.newUser();
        return main;
    }

    /** Menu row 3 of the main screen: the guide on first use, then the list. */
    NewFavoriteListActivity openNotebook(MainActivity main) throws Exception {
        menuRow(main, 3);
        Intent next = StartLauncher.waitForNextScreen();
        // On first use the menu row leads to the guide, and the guide's button leads on to the
        // list. Either path therefore ends at the list intent that the next assertion checks.
        if (next.getComponent().getClassName().equals(NewFavoriteGuideActivity.class.getName())) {
            Activity guide = Robolectric.buildActivity(NewFavoriteGuideActivity.class, next).setup().get();
            guide.findViewById(R.id.btGuide).performClick();
            next = StartLauncher.waitForNextScreen();
        }
        assertEquals(NewFavoriteListActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume. The controller is kept so
        // that later tests can pause and resume this same list.
        listScreen = Robolectric.buildActivity(NewFavoriteListActivity.class, next).setup();
        NewFavoriteListActivity list = listScreen.get();
        // Without this wait, the assertions could read the collections before the synchroniser has
        // merged in what the server holds.
        waitUntil(() -> !com.obtezo.zuoyeshenqi.afanti.sync.CollectionSynchronizer.getInstance().isSynchronizing());
        return list;
    }

    /** Collects a submitted question (数学) with the detail screen's favourite button. */
    Question collectQuestion() throws Exception {
        String photo = picture(0xff336699);
        // The install id is read from the same preferences file that the sign-in test reads, and
        // it falls back to an empty string when it has not been stored.
        String installId = LeshangxueApplication.getInstance().getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).getString("INSTALL_ID", "");
        // The picture goes up directly through ConnectionManager and skips the submit screen. The
        // reply is a JSON array whose element 1 is itself a JSON string.
        String reply = ConnectionManager.getInstance().uploadFile(photo, "/image_search/submit_question_image/", installId, "2.1.0", "", "q1.jpg", "description");
        Question question = new Question();
        // The server's image_search_id is stored as the position, and the first test compares it
        // with the collected entry.
        question.setPosition(new JSONObject(new JSONArray(reply).getString(1)).getInt("image_search_id"));
        question.setImagePath(photo);
        question.setSubject("数学");
        question.setStatus(1);
        question.initUser(com.obtezo.zuoyeshenqi.afanti.utils.UserInfo.getInstance().getId());

        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
                new Intent().putExtra("QUESTION", question)).setup().get();
        detail.findViewById(R.id.btnActionBarMyFavorite).performClick();
        // collectState becomes 1 once the favourite click has finished, so the collection exists
        // before the notebook is opened.
        waitUntil(() -> detail.collectState == 1);
        return question;
    }

    @Test
    public void collectQuestionShowsInNotebook() throws Exception {
        MainActivity main = startLoggedIn();
        Question question = collectQuestion();

        NewFavoriteListActivity list = openNotebook(main);
        assertEquals(1, list.collections.size());
        Collection c = list.collections.get(0);
        // Item type 1 is what an entry made with the favourite button carries.
        assertEquals(1, c.getItemType());
        assertEquals(question.getPosition(), c.getQuestion().getPosition());
        // The list view holds two more rows than there are collections, so one entry gives 3 rows,
        // as in the other tests.
        assertEquals(1 + 2, list.listView.getCount());
    }

    /** The list's add button -> own note with a question picture (from the crop screen) and a subject -> shown. */
    ShowNewFavoriteActivity addOwnNote(NewFavoriteListActivity list, String subject) throws Exception {
        AddNewFavoriteActivity add = submitNote(list, subject);
        // Saving closes the add screen; only after it finishes does the next started screen, the
        // shown note, exist.
        waitUntil(add::isFinishing);
        return next(ShowNewFavoriteActivity.class);
    }

    /**
     * Unlike addOwnNote, this does not wait for the add screen to close, because in the offline
     * test the submit fails.
     */
    AddNewFavoriteActivity submitNote(NewFavoriteListActivity list, String subject) throws Exception {
        list.findViewById(R.id.ibAddANewFavorite).performClick();
        AddNewFavoriteActivity add = next(AddNewFavoriteActivity.class);
        // The crop screen's result is delivered straight to onActivityResult. Each of the three
        // slots carries a path, width and height; only slot 0 holds a real 60×40 picture, and the
        // other two are empty strings with zero sizes.
        add.onActivityResult(196, Activity.RESULT_OK, new Intent().putExtra("COMPRESSED_PATH", new String[]{picture(0xff993366), "", ""})
                .putExtra("WIDTHS", new int[]{60, 0, 0}).putExtra("HEIGHTS", new int[]{40, 0, 0}));
        android.widget.Spinner subjects = add.findViewById(R.id.spAddNewFavoriteSubject);
        // The subject is selected by its index in question_square_subject_array, so the argument
        // must match one of that array's entries exactly.
        subjects.setSelection(java.util.Arrays.asList(add.getResources().getStringArray(R.array.question_square_subject_array)).indexOf(subject));
        add.findViewById(R.id.btAddNewFavoriteSubmit).performClick();
        return add;
    }

    @Test
    public void ownNoteWithImageIsUploadedAndSyncedBack() throws Exception {
        MainActivity main = startLoggedIn();
        ShowNewFavoriteActivity shown = addOwnNote(openNotebook(main), "英语");
        // A positive note id is the check that the upload returned an id for the note.
        assertTrue(shown.collection.getNoteId() > 0);

        // A second openNotebook builds a fresh list after a new sync, so the entry read here is
        // the one that came back from the server.
        NewFavoriteListActivity list = openNotebook(main);
        assertEquals(1, list.collections.size());
        Collection c = list.collections.get(0);
        assertEquals("英语", c.getSubject());
        // Status index 2 is what an uploaded own note carries; the offline test expects the same
        // value after its late upload.
        assertEquals(2, c.getStatusInfo().index);
        String url = c.getQuestionPart().getImages()[0].getFileName();
        // The picture's name must be a URL under baseUrl, with trailing slashes trimmed from the
        // base, and not the local file path. The url is passed as the failure message.
        assertTrue(url, url.startsWith(ApiConfig.baseUrl.replaceAll("/+$", "")));
        assertEquals(3, list.listView.getCount());
    }

    @Test
    public void filterBySubjectShowsOnlyThatSubject() throws Exception {
        NewFavoriteListActivity list = openNotebook(startLoggedIn());
        addOwnNote(list, "数学");
        addOwnNote(list, "英语");
        // Pausing and resuming the list reloads it, so both notes added above are counted.
        listScreen.pause().resume();
        assertEquals(2, list.collections.size());
        assertTrue(shadowOf(list).clickMenuItem(R.id.action_filter_title));
        // The filter popup's content view is a group whose first child is the subject list.
        ListView subjects = (ListView) ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        subjects.performItemClick(null, 2, 2); // 英语
        assertEquals(1, list.collections.size());
        assertEquals("英语", list.collections.get(0).getSubject());
        assertEquals(1 + 2, list.listView.getCount());
        // After filtering, the menu title reads the chosen subject followed by 全部.
        assertEquals("英语全部", list.filterMenu.findItem(R.id.action_filter_title).getTitle().toString());
    }

    @Test
    public void noteMadeOfflineIsUploadedAfterTheReconnectSync() throws Exception {
        MainActivity main = startLoggedIn();
        NewFavoriteListActivity list = openNotebook(main);
        String online = ApiConfig.baseUrl;
        // Port 9 on loopback refuses the connection, so the submit fails right away.
        ApiConfig.baseUrl = "http://127.0.0.1:9"; // the server is out of reach
        try {
            submitNote(list, "物理");
            // This failure toast is the sign that the note was kept only on the device.
            waitUntil(() -> "提交失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restoring the URL in finally keeps later tests and the sync below working even when
            // the wait above times out.
            ApiConfig.baseUrl = online;
        }
        com.obtezo.zuoyeshenqi.afanti.utils.SyncManager.getInstance().sync(); // what ConnectivityReceiver runs on reconnect
        // The top tip reaching UPLOAD_SUCCESS is the sign that the sync uploaded the note left
        // pending.
        waitUntil(() -> list.topTip.getNowStatus() == com.obtezo.zuoyeshenqi.afanti.view.TipStatus.UPLOAD_SUCCESS);

        NewFavoriteListActivity again = openNotebook(main);
        assertEquals(1, again.collections.size());
        Collection c = again.collections.get(0);
        assertTrue(c.getNoteId() > 0);
        assertEquals(2, c.getStatusInfo().index);
        assertEquals("物理", c.getSubject());
        // The description is empty because submitNote never fills one in.
        assertEquals("", c.getQuestionPart().getDescription());
    }

    @Test
    public void deleteOwnNote() throws Exception {
        MainActivity main = startLoggedIn();
        NewFavoriteListActivity list = openNotebook(main);
        ShowNewFavoriteActivity shown = addOwnNote(list, "数学");
        // Delete opens a confirmation dialog, and only its positive button carries the delete out.
        shown.findViewById(R.id.btShowNewFavoriteDelete).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(shown::isFinishing);
        listScreen.pause().resume();
        // After the reload, no entry is left for this user.
        assertEquals(0, list.collections.size());
    }

    @Test
    public void practiceShowsEachPictureEndsInReportReachesServerAndRadar() throws Exception {
        MainActivity main = startLoggedIn();
        new java.io.File(collectQuestion().getImagePath()).delete(); // its picture is fetched from the server
        NewFavoriteListActivity list = openNotebook(main);
        addOwnNote(list, "数学");
        listScreen.pause().resume(); // back from the note
        // start_review is looked up inside the list view itself, so it belongs to one of the
        // list's rows.
        list.listView.findViewById(R.id.start_review).performClick();
        IntoReviewActivity review = next(IntoReviewActivity.class);
        ((android.widget.Spinner) review.findViewById(R.id.spSubject)).setSelection(1); // 数学 (row 0 is the header)
        ((android.widget.Spinner) review.findViewById(R.id.spMasteryDegree)).setSelection(3); // 全部
        // Idling the main looper delivers the spinner selection callbacks before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) review.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // The original network info is saved, then a null active network makes the review screen
        // think it is offline.
        shadowOf(network).setActiveNetworkInfo(null);
        review.findViewById(R.id.btIsOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(review.getString(R.string.network_unavailable), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // With no network, OK shows only the toast, and the latest dialog is not left showing.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        shadowOf(network).setActiveNetworkInfo(online);
        // With the network back, the same button now goes on to the countdown.
        review.findViewById(R.id.btIsOk).performClick();
        next(CountdownActivity.class);
        // Six seconds of main-looper time lets the countdown run out and start the practice
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        PracticeActivity practice = next(PracticeActivity.class);
        // Each capable click answers one question. After two, one for the collected question and
        // one for the note, the report opens.
        for (int i = 0; i < 2; i++) { // the collected question and the own note, each shown by its picture
            ListView pictures = practice.findViewById(R.id.qestionImage);
            assertEquals(android.view.View.VISIBLE, pictures.getVisibility());
            assertEquals(1, pictures.getAdapter().getCount());
            practice.findViewById(R.id.capable).performClick();
        }
        ResultOfReportActivity report = next(ResultOfReportActivity.class);
        assertEquals("2", ((android.widget.TextView) report.findViewById(R.id.tvCount)).getText().toString());

        // A one-element array lets the lambda below store the chart it finds.
        com.github.mikephil.charting.charts.RadarChart[] radar = new com.github.mikephil.charting.charts.RadarChart[1];
        // Each retry opens a new list, which replaces listScreen. The loop waits until a sync has
        // brought the report's result into the radar: the 数学 label with a first entry value of 1.
        waitUntil(() -> {
            radar[0] = openNotebook(main).listView.findViewById(R.id.radar_chart);
            return radar[0].getData().xVals.contains("数学") && radar[0].getData().set.entries.get(0).value == 1f;
        });
    }
}
