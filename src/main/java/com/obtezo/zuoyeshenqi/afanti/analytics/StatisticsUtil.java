/*
 * Gives the app several method names for one action. Every overload ends in EventTracker: string
 * events go through record, and resource ids go through recordEvent, which looks up the string
 * first. The context is used only to resolve ids and, in the activity hooks, to build the event
 * name.
 */
package com.obtezo.zuoyeshenqi.afanti.analytics;

import android.content.Context;

/**
 * The app's statistics calls; each records its event with EventTracker (locally only).
 */
public class StatisticsUtil {

    public static void onEvent(String event, Context context) {
        EventTracker.getInstance().record(event);
    }

    public static void onEvent(int eventId, Context context) {
        EventTracker.recordEvent(eventId, context);
    }

    public static void logEvent(String event, Context context) {
        onEvent(event, context);
    }

    public static void logEvent(int eventId, Context context) {
        onEvent(eventId, context);
    }

    public static void recordEvent(String event, Context context) {
        onEvent(event, context);
    }

    public static void recordEvent(int eventId, Context context) {
        onEvent(eventId, context);
    }

    public static void record(String event, Context context) {
        onEvent(event, context);
    }

    public static void onActivityResume(Context context) {
        // The event name is built from the runtime class, so an activity class named MainActivity
        // records resume_MainActivity.
        onEvent("resume_" + context.getClass().getSimpleName(), context);
    }

    public static void onActivityPause(Context context) {
        onEvent("pause_" + context.getClass().getSimpleName(), context);
    }
}
