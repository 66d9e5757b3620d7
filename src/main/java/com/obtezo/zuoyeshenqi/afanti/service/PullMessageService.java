/*
 * Keeps at most one Timer. Each start cancels the previous Timer and schedules a PullTimerTask
 * with the new deadline, and onDestroy cancels the last one.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;

/**
 * Pulls messages every 30 s until the "DEADLINE" extra (epoch ms), e.g. for an hour after a post
 * went to the square. A new start replaces the running timer with one for the new deadline.
 */
public class PullMessageService extends Service {
    final String tag = getClass().getSimpleName();
    Timer timer;
    Handler handler = new PullMessageHandler(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives deadline 0.
        long deadline = intent == null ? 0 : intent.getLongExtra("DEADLINE", 0);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first run is immediate, then one every 30000 ms on the Timer's own thread.
        timer.schedule(new PullTimerTask(this, deadline), 0, 30000L);
        // If the process is killed, the system does not recreate the service, so a new start is
        // needed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
