/*
 * Sends a once-a-day alive report at a per-install minute of the day, retrying on later checks and
 * shifting the time after three failures. The minute is chosen on first use and kept in the
 * ANALYTICS preferences, and the last successful send time is kept there too. checkAndSend gates
 * on an in-flight flag, whether a send already succeeded today, the failure count and the clock,
 * then starts an InstallIdSendTask. That task clears isSending and either records the send or
 * increments failCount. The shared instance comes from DauReporterHolder.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.TimeFormatter;

import java.util.Calendar;
import java.util.Random;

public class DauReporter {
    /**
     * Failed sends since the last reset; incremented by InstallIdSendTask and reset to 0 once it
     * reaches three.
     */
    int failCount;
    private int sendTimeMinutes;
    /**
     * True while a send task is running; cleared by the task's onPostExecute.
     */
    boolean isSending;

    DauReporter()
    {
        reset();
    }

    public static DauReporter getInstance()
    {
        return DauReporterHolder.instance;
    }


    private void reset()
    {
        computeSendTime();
        failCount = 0;
    }

    final void markSent()
    {
        Context context = LeshangxueApplication.getInstance();
        SharedPreferences analyticsPreference = context.getSharedPreferences("ANALYTICS", Context.MODE_PRIVATE);
        analyticsPreference.edit().putLong("LAST_SEND_TIME", System.currentTimeMillis()).commit();
    }

    private void computeSendTime()
    {
        Context context = LeshangxueApplication.getInstance();
        SharedPreferences analyticsPreference = context.getSharedPreferences("ANALYTICS", Context.MODE_PRIVATE);
        sendTimeMinutes = analyticsPreference.getInt("TIME_TO_KEEP_ALIVE_DAILY", 0);
        if (sendTimeMinutes == 0)
        {
            Calendar sendTime = Calendar.getInstance();
            sendTime.setTimeInMillis(System.currentTimeMillis());
            int hour = sendTime.get(Calendar.HOUR_OF_DAY);
            int minute = sendTime.get(Calendar.MINUTE);
            // Hours after 14 are folded into the early morning: 20:35 gives (20-12)/2 = 4, so
            // 4*60+35 = 275 minutes, while 14:10 stays at 850. A result of 0 at 00:00 looks unset
            // and is recomputed on the next call.
            if (hour > 14)
                hour = (hour - 12) / 2;
            sendTimeMinutes = hour * 60 + minute;
            analyticsPreference.edit().putInt("TIME_TO_KEEP_ALIVE_DAILY", sendTimeMinutes).commit();
        }
    }

    private void randomizeSendTime()
    {
        Random r = new Random();
        int rand = r.nextInt(60);
        // Moves the send time 0 to 59 minutes later; if that passes midnight, for example 1400 +
        // 50 = 1450, the stored base minute is loaded again.
        sendTimeMinutes += rand;
        if (sendTimeMinutes >= 24 * 60)
            computeSendTime();
    }

    private boolean hasSentToday()
    {
        Context context = LeshangxueApplication.getInstance();
        SharedPreferences analyticsPreference = context.getSharedPreferences("ANALYTICS", Context.MODE_PRIVATE);
        long lastSendTime = analyticsPreference.getLong("LAST_SEND_TIME", 0);
        return TimeFormatter.isSameDay(lastSendTime);
    }

    private boolean isTimeToSend()
    {
        Context context = LeshangxueApplication.getInstance();
        // Only state 0 blocks sending; state -1 does not.
        if (NetworkUtil.getNetworkState(context) == 0)
            return false;
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        int hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = nowCalendar.get(Calendar.MINUTE);
        int currentTime = hour * 60 + minute;
        // Strictly after, so during the send minute itself the check fails until the next minute
        // starts.
        if (currentTime > sendTimeMinutes)
            return true;
        return false;
    }

    private void sendInBackground()
    {
        isSending = true;
        new InstallIdSendTask(this).execute();
    }

    public void checkAndSend()
    {
        Logger.e("DAU", "isSending: " + isSending + " hasSent: " + hasSentToday() + " isTimeToSend: " + isTimeToSend());
        if (!isSending && !hasSentToday())
        {
            // Below three failures it sends once the time has come; at three it resets the count
            // and moves the time later instead of sending.
            if (failCount < 3) {
                if (isTimeToSend())
                    sendInBackground();
            }
            else {
                failCount = 0;
                randomizeSendTime();
            }
        }
    }

    /**
     * Ignores the failure count and the time of day, but still sends at most once per day and only
     * one at a time.
     */
    public void sendNow()
    {
        Logger.e("DAU", "isSending: " + isSending + " hasSent: " + hasSentToday() + " isTimeToSend: " + isTimeToSend());
        if (!isSending && !hasSentToday())
            sendInBackground();
    }
}
