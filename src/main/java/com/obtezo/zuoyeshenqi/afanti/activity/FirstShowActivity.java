/*
 * Splash screen shown at launch. onCreate reads first-use flags from a preference file and picks
 * the splash image from the stored user type. It then starts push and a background service and
 * schedules two timer tasks that receive this activity. goToNextScreen is guarded by a flag so
 * that once it has started, later calls do nothing. It may first report an install id, then opens
 * the guide on first install or MainActivity otherwise, and finishes the splash.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.obtezo.zuoyeshenqi.afanti.analytics.EventTracker;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.service.ObtezoService;
import com.obtezo.zuoyeshenqi.afanti.utils.DeviceInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class FirstShowActivity extends Activity {

    Context context;
    boolean isLaunched = false;
    private SharedPreferences preferences;
    private boolean isFirstUse = true;
    /**
     * Set on the first goToNextScreen call; every later call returns at once without starting a
     * second screen.
     */
    AtomicBoolean navigationStarted = new AtomicBoolean(false);
    Timer splashTimer = null;
    Timer timeoutTimer = null;
    Handler uiHandler = new FirstShowHandler(this);

    /**
     * Each task gets its own Timer: the splash task runs after 1500 ms and the timeout task after
     * 2500 ms. Both timers are kept in fields so the back key can cancel them.
     */
    private void startLoadingTimers() {
        Logger.d("loadingView", "showing");
        hideLoading();
        TimerTask splashTask = new SplashTimerTask(this);
        TimerTask timeoutTask = new TimeoutTimerTask(this);
        splashTimer = new Timer();
        splashTimer.schedule(splashTask, 1500);
        timeoutTimer = new Timer();
        timeoutTimer.schedule(timeoutTask, 2500);
    }

    /**
     * Reuses the stored INSTALL_ID and only generates and saves a new one when none is stored, so
     * the id stays the same across launches. The user info is then handed to a worker thread.
     */
    private void reportInstallId() {
        UserInfo info = UserInfo.getInstance();
        info.installId = preferences.getString("INSTALL_ID", null);
        if (info.installId == null) {
            info.installId = DeviceInfo.getInstance().generateInstallId();
            preferences.edit().putString("INSTALL_ID", info.installId).commit();
        }
        new InstallIdThread(this, info).start();
    }

    private void hideLoading() {
    }

    final void goToNextScreen() {
        if (navigationStarted.get()) return;
        navigationStarted.set(true);
        Intent it = new Intent();
        Logger.d("isFirstUse", "" + isFirstUse);
        // The report runs on first use when the sent flag is missing or no id is stored. The sent
        // flag is written straight after, so a later first-use launch skips the report unless
        // INSTALL_ID has been removed.
        if (isFirstUse && (!preferences.getBoolean("HAS_SENT_INSTALL_ID", false) || preferences.getString("INSTALL_ID", null) == null)) {
            reportInstallId();
            preferences.edit().putBoolean("HAS_SENT_INSTALL_ID", true).commit();
        }
        // FIRST_INSTALL defaults to true, so a fresh install goes to the guide; GuideActivity
        // clears this flag in startTarget.
        if (isFirstInstall()) {
            // open guide
            openGuide();
            finish();
        } else {
            it.setClass(this, MainActivity.class);
            startActivity(it);
            finish();
        }
    }

    private void openGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
    }

    private boolean isFirstInstall() {
        return preferences.getBoolean("FIRST_INSTALL", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_list_cache);
        ImageView firstImage = (ImageView) findViewById(R.id.ivLoadingShow);
        context = this;
        // GuideActivity writes IS_FIRST_USE and FIRST_INSTALL to this same file, and that is how
        // the guide is skipped on later launches.
        preferences = getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
        isFirstUse = preferences.getBoolean("IS_FIRST_USE", true);
        // generate install id
        DeviceInfo.getInstance().generateInstallId();
        // init user agent
        int userType = preferences.getInt("USER_TYPE", 10);
        // Uses the non-short-circuit `|`, which gives the same result as OR for these two
        // comparisons. The default type 10 falls through to the question image.
        if (userType == 16 | userType == 26) {
            firstImage.setBackgroundResource(R.drawable.loading_page_zy);
            ConnectionManager.getInstance().refreshUserAgent();
        } else {
            firstImage.setBackgroundResource(R.drawable.loading_page_question);
        }
        PushManager.startWork(context, 0, "YOUR_BAIDU_PUSH_API_KEY");
        startService(new Intent(context, ObtezoService.class));

        EventTracker.getInstance().init();

        startLoadingTimers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so it has no effect on the splash.
        if (keyCode == KeyEvent.KEYCODE_MENU) return true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cancelling both timers stops either scheduled task from running after back is
            // pressed. The key still goes on to default handling.
            splashTimer.cancel();
            timeoutTimer.cancel();
        }
        return super.onKeyDown(keyCode, event);
    }
}
