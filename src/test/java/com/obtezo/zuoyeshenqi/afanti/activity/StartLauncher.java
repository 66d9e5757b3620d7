/*
 * Follows the app from its launcher screen to the main screen under Robolectric and dumps what
 * each screen shows. start builds FirstShowActivity, then asks waitForNextScreen for each intent
 * the last screen started and builds that screen from it. StartTest and TestSteps.startApp reuse
 * start, and TestSteps.nextController reuses waitForNextScreen. launch makes sure a server
 * answers, walks the screens with collectTexts, then draws the last screen into a 480×800 bitmap.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.TestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here: the real Application and the manifest's
 * launcher activity (with the server stand-in on port 8080), the splash timers, each started activity in turn up to the main screen.
 * Prints each screen's visible texts and saves target/start.png of the last one. Run only by
 * the README's start command (its name keeps it out of the plain test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    /** The next screen started (by any activity), running the main looper up to TestSteps.WAIT_MS for timers and threads; null if none. */
    static Intent waitForNextScreen() throws InterruptedException {
        // It polls rather than idling once, because splash timers and network threads run in real
        // time and post to the main looper later. Each round idles the looper, checks the
        // application's queue of started intents and sleeps 50 ms, until WAIT_MS (20 s) has
        // passed.
        long end = System.currentTimeMillis() + TestSteps.WAIT_MS;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Reading the intent also removes it from the queue, so each started screen is
            // returned once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        // Null means nothing was started before the deadline, which is how start knows the chain
        // has ended.
        return null;
    }

    /** Starts the launcher and follows the started screens to the main screen, tapping the guide's "next". */
    static List<Activity> start() throws Exception {
        // Animations of an earlier run's screens, whose frames the looper reset dropped, would keep
        // nineoldandroids from scheduling frames for new ones.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        List<Activity> screens = new ArrayList<>();
        // setup takes the launcher through create, start and resume, so its own timers are
        // scheduled before the first wait.
        Activity activity = Robolectric.buildActivity(FirstShowActivity.class).setup().get();
        screens.add(activity);
        Intent next;
        while ((next = waitForNextScreen()) != null) {
            // The component names the class to build; asSubclass throws if that class is not an
            // Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The screen is built with the intent itself, so it reads the extras its predecessor
            // put in.
            activity = Robolectric.buildActivity(cls, next).setup().get();
            screens.add(activity);
            // It stops at MainActivity, leaving anything that screen starts to the caller. If no
            // MainActivity comes, the loop ends when a wait returns null.
            if (activity instanceof MainActivity) break;
            // The guide moves on only on this tap; without it, the next wait would time out with
            // the guide as the last screen.
            if (activity instanceof GuideActivity) activity.findViewById(R.id.tvGuideNext).performClick();
        }
        return screens;
    }

    /**
     * Depth-first in child order. A view that is not VISIBLE is skipped along with its whole
     * subtree, and empty TextViews are left out.
     */
    static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    @Test
    public void launch() throws Exception {
        try {
            TestServer.get();
        } catch (UncheckedIOException e) {
            System.out.println("using the server already on " + ApiConfig.baseUrl);
        }
        List<Activity> screens = start();
        for (Activity screen : screens) {
            // Idling before each read lets updates that are still posted land in the views.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            collectTexts(screen.getWindow().getDecorView(), texts);
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts);
        }
        View root = screens.get(screens.size() - 1).getWindow().getDecorView();
        // The order measure, layout, draw is required: layout uses the sizes from measure, and
        // draw paints what layout placed. At ARGB_8888, 480×800 pixels take 480·800·4 = 1,536,000
        // bytes.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the working directory; opening the stream throws
        // if target/ is missing there.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }
}
