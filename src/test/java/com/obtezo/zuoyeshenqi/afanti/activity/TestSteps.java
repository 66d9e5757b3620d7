/*
 * Holds the helpers the screen tests share, most of them built on one loop: idle the main looper,
 * check, sleep 50 ms, repeat until WAIT_MS. waitUntil and settle let real network and timer
 * threads deliver their results. next and nextController build the screen from the intent
 * waitForNextScreen returns, and remember QuestionSquareActivity controllers so closeSquares can
 * destroy them. find, tap and first search the view tree, and picture writes image files named as
 * the app's crops.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import server.TestServer;

/** The steps the screen tests share: starting the app, waiting for real threads, views by text, the next screen. */
final class TestSteps {
    /** How long a step waits for real threads (network, timers); generous for slow machines. */
    static final long WAIT_MS = 20000;
    /**
     * One counter for picture file names over the whole run, so no name repeats.
     */
    private static final AtomicInteger NEXT = new AtomicInteger();
    /** Squares opened by next(): their 60 s refresh timer would go on into later tests until they are closed. */
    private static final List<ActivityController<?>> SQUARES = new ArrayList<>();

    private TestSteps() {
    }

    /** Starts the server stand-in and the app as a user does (launcher, guide) up to the main screen. */
    static MainActivity startApp() throws Exception {
        TestServer.get();
        List<Activity> screens = StartLauncher.start();
        return (MainActivity) screens.get(screens.size() - 1);
    }

    /** Taps the main screen's overflow button and the given row of its menu. */
    static void menuRow(MainActivity main, int row) {
        // The click passes a null view and the row number as both position and id, so the app's
        // menu listener must not need the row view.
        main.findViewById(R.id.btMainOverflow).performClick();
        ((ListView) main.popupWindow.getContentView().findViewById(R.id.lvMainMenu)).performItemClick(null, row, row);
    }

    /** Runs the main looper until done holds (real threads post their results to it); fails after WAIT_MS. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // If done throws, the exception goes straight to the test.
            if (done.call()) return;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        // One last idle and check after the deadline catches a result that arrived during the
        // final sleep, before failing with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }

    /**
     * Runs the main looper until the app's background tasks (ConnectionManager's pool, AsyncTasks) are done and nothing
     * is due on the looper: what a screen set off by itself (say a list's load-more after its first
     * layout) ends before the test goes on, and cannot show up in a later step.
     */
    static void settle() throws Exception {
        // Reflection reads ConnectionManager's private executor field; the cast needs it to be a
        // ThreadPoolExecutor.
        Field field = ConnectionManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(ConnectionManager.getInstance());
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // All five conditions must hold in the same poll. A finishing task can post to the looper,
        // and the looper can start new tasks, so checking them one by one could miss work still in
        // flight.
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && tasks.getActiveCount() == 0
                && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The first visible TextView (or Button) under root showing text, or null. */
    static View find(View root, String text) {
        // A hidden view hides its whole subtree, so the search stops there.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The match is on the full text and exact; a Button, being a TextView, matches too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        // Depth-first, so the first match in tree order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Taps the visible view showing text under root (buttons of the layouts without ids); it must take the tap. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view \"" + text + "\"", v);
        // performClick returns false when no click listener ran, so a view that only looks like a
        // button fails here.
        assertTrue("\"" + text + "\" takes no tap", v.performClick());
    }

    /** The first view of the given class under root (root included), or null. */
    static <T> T first(View root, Class<T> type) {
        // Unlike find, this does not skip hidden views.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T v = first(((ViewGroup) root).getChildAt(i), type);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * The next screen started, which must be of the given class, built and set up. As on a device, it
     * gets its own copy of the intent's extras (Robolectric would share them with the caller).
     */
    static <T extends Activity> ActivityController<T> nextController(Class<T> type) throws InterruptedException {
        Intent intent = StartLauncher.waitForNextScreen();
        assertNotNull("no screen started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A round trip through a Parcel gives the new screen its own extras, so changes it makes
        // do not reach the intent the caller holds. The parcel is recycled only after the copy has
        // been read.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Only squares are kept for closeSquares; other screens are not closed here.
        if (type == QuestionSquareActivity.class) SQUARES.add(controller);
        return controller;
    }

    /** Closes the squares next() opened, as leaving them does (their refresh timer stops). */
    static void closeSquares() {
        // Pause, stop and destroy run in lifecycle order. Clearing the list keeps a later call
        // from closing the same screens twice.
        for (ActivityController<?> square : SQUARES) square.pause().stop().destroy();
        SQUARES.clear();
    }

    /** The next screen started, which must be of the given class, built and set up. */
    static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        return nextController(type).get();
    }

    /** A small one-colour JPEG in the app's files, named as the app names its cropped pictures; returns its path. */
    static String picture(int color) throws Exception {
        // A 60×40 bitmap in a single colour, saved as JPEG at quality 90.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // The name is pic<n>_cropped.jpg, so the first call gives pic1_cropped.jpg in the app's
        // files directory.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic" + NEXT.incrementAndGet() + "_cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }
}
