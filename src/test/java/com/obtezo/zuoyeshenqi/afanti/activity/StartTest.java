/*
 * Checks, through StartLauncher.start, that a fresh install goes launcher, guide, main and clears
 * the first-install flag, while a flag already set to false skips the guide.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstUseShowsGuideThenMain() throws Exception {
        List<Activity> screens = StartLauncher.start();
        assertEquals(3, screens.size());
        assertTrue(screens.get(1) instanceof GuideActivity);
        assertTrue(screens.get(2) instanceof MainActivity);
        // FIRST_INSTALL reads as true when it is absent, so false here proves the app wrote it
        // during the run.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE)
                .getBoolean("FIRST_INSTALL", true));
    }

    @Test
    public void guideSeenGoesStraightToMain() throws Exception {
        // commit writes synchronously, so the flag is stored before the launcher reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE)
                .edit().putBoolean("FIRST_INSTALL", false).commit();
        List<Activity> screens = StartLauncher.start();
        assertEquals(2, screens.size());
        assertTrue(screens.get(1) instanceof MainActivity);
    }
}
