/*
 * Opens every activity the manifest declares, under Robolectric, with the intent its caller would
 * build, and fails if any of them throws. A real JPEG is written to the cache first, because
 * several screens need a PATH extra that points at a readable picture. Each screen is taken
 * through setup, pause, stop and destroy inside its own try. Failures are collected with their
 * stack traces and reported together, so one broken screen does not hide the others. intentFor
 * also has a side effect for PracticeActivity: it stores a note in the local database.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.MallItem;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens every activity of the manifest, each with the extras its caller always gives, and fails on
 * any exception while it is created, started, resumed and closed. A screen that closes itself counts as opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AllActivitiesTest {

    /** The intent the screen's caller builds (a photo from the camera, an item from its list ...). */
    private static Intent intentFor(Application app, Class<?> cls, String photo) throws Exception {
        // The intent already names cls, so the default branch leaves only the extras empty; the
        // switch matches on the simple class name, so a renamed class silently falls to the
        // default.
        Intent intent = new Intent(app, cls);
        switch (cls.getSimpleName()) {
            case "AfantiMathDetailActivity":
                return intent.putExtra("ocr_result", "x+1=3");
            case "ConvertGoodsActivity":
                return intent.putExtra("GOODSITEM", new MallItem(new JSONObject("{goods_id:1,name:'pen',price:10,"
                        + "image_detail_store_url:'',description:'a pen',type:0,create_time:0,stale_time:0,available_num:5}")));
            case "PracticeActivity":
                // Reached only when the notebook holds notes of the chosen subject and time.
                Collection note = new Collection();
                note.setSubject("数学");
                note.setUser(UserInfo.getInstance());
                note.setCreateTime(System.currentTimeMillis() - 1000);
                note.setQuestionPart(new Collection.Part().setDescription("1+2=?"));
                // The note is stored before any intent is returned. This case has no return, so
                // control falls through into CountdownActivity and gets the same subject and time
                // extras; the note's time (now − 1000 ms) lies inside the range BEGIN_TIME "0" to
                // END_TIME "now".
                LocalDbHelper.initialize(app, "video_storage", UserInfo.getInstance().getId()).insertCollection(note);
            case "CountdownActivity":
                // Times are passed as strings of milliseconds; END_TIME is read after the note's
                // create time, so the range always covers it.
                return intent.putExtra("SUBJECT", "数学").putExtra("COLLECTION_STATUS", "2")
                        .putExtra("BEGIN_TIME", "0").putExtra("END_TIME", "" + System.currentTimeMillis());
            case "ShowNewFavoriteActivity":
                return intent.putExtra("COLLECTION", new Collection());
            case "ProcessPictrueMultiPartActivity":
                // ID and CAN are three-element arrays, one entry per part, all set alike.
                return intent.putExtra("PATH", photo).putExtra("ID", new int[]{-1, -1, -1})
                        .putExtra("CAN", new boolean[]{true, true, true});
            case "ProcessPictureActivity":
                return intent.putExtra("PATH", photo).putExtra("NAME", new File(photo).getName());
            case "ProcessReplyPictureActivity":
                return intent.putExtra("PATH", photo);
            case "QuestionDetailActivity":
                return intent.putExtra("QUESTION", new Question(photo, System.currentTimeMillis(), 0, null, -2));
            case "ResultOfReportActivity":
                return intent.putExtra("TOTAL", 3).putExtra("INCAPABLE", 1).putExtra("CAPABLE", 2).putExtra("SUBJECT", "数学");
            default:
                return intent;
        }
    }

    @Test
    public void everyScreenOpens() throws Exception {
        // Touches the shared test server before any screen is opened.
        server.TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64×48 bitmap compressed as JPEG at quality 90; try-with-resources closes the
            // stream, so the file is complete before any screen reads it.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Guards against a vacuous pass: if reading the manifest returned few or no activities,
        // the loop below would check nothing.
        assertTrue(activities.length > 50);
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // This is outside the try, so a manifest name that cannot be loaded or is not an
            // Activity ends the whole test at once instead of being listed.
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            try {
                // setup() runs create, start, postCreate, resume and visible in order, so an
                // exception from any of them is caught below.
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intentFor(app, cls, photo.getPath())).setup();
                // Runs tasks the screen posted to the main looper, so their failures are charged
                // to this screen and not to the next one.
                shadowOf(Looper.getMainLooper()).idle();
                // as on a device, a screen that finished itself while created goes straight to its end
                if (!screen.get().isFinishing()) screen.pause().stop();
                screen.destroy();
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                failures.add(info.name + ": " + trace);
            }
        }
        // The failure message lists every failing activity name followed by its trace, one after
        // another.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
