/*
 * Counts usage events by name in one process-wide instance and writes each event to the debug log.
 * StatisticsUtil sends all its calls here. recordEvent first turns a string resource id into its
 * text, so an event recorded by id and the same event recorded by string add to one count.
 */
package com.obtezo.zuoyeshenqi.afanti.analytics;

import android.content.Context;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the app's usage events locally: a count per event name, kept in memory and logged.
 * Nothing is sent anywhere.
 */
public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    private final Map<String, Integer> counts = new HashMap<>();
    private DeviceInfo deviceInfo;

    public static EventTracker getInstance() {
        return instance;
    }

    public void init() {
        deviceInfo = DeviceInfo.getInstance();
    }

    public void updateDeviceInfo(DeviceInfo info) {
        deviceInfo = info;
    }

    public synchronized void record(String event) {
        Integer count = counts.get(event);
        // The first record of a name stores 1 and each later one adds 1, so three calls with the
        // same name leave a count of 3.
        counts.put(event, count == null ? 1 : count + 1);
        Logger.d("EventTracker", event);
    }

    public static void recordEvent(int eventId, Context context) {
        instance.record(context.getResources().getString(eventId));
    }
}
