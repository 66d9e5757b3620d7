/*
 * Keeps one shared registry of named red-point flags: getPoint creates a Point on first request
 * and returns that same one afterwards, and every setter funnels into set, which stores the flag
 * and sends the local broadcast. isShown also scans the registry for child names. Lookups and
 * scans both hold the manager's monitor, so a scan never runs while getPoint is inserting.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The red points of the menus, by name (e.g. "LITTLE_POINT_QUESTION_HISTORY"). A point is shown
 * while something under it is unseen, or while one of its children is shown (a child's name
 * extends its parent's: "LITTLE_POINT_TASK_DAILY" is under "LITTLE_POINT_TASK"); getPoint,
 * getTaskPoint and recordEvent give the same point. Each change is broadcast locally
 * ("com.obtezo.zuoyeshenqi.afantix.utils.redpoint") to the screens that show points.
 */
public class PointManager {

    private static final PointManager instance = new PointManager();

    /**
     * Name to Point; entries are never removed, so the Point handed out for a name stays the one
     * for that name.
     */
    private final Map<String, Point> points = new HashMap<>();

    public static PointManager getInstance() {
        return instance;
    }

    public synchronized Point getPoint(String name) {
        Point point = points.get(name);
        if (point == null) {
            point = new Point(name);
            points.put(name, point);
        }
        return point;
    }

    public Point getTaskPoint(String name) {
        return getPoint(name);
    }

    public Point recordEvent(String name) {
        return getPoint(name);
    }

    public static class Point {

        private final String name;
        private boolean shown;

        Point(String name) {
            this.name = name;
        }

        /**
         * Broadcasts on every call, even when the value is unchanged; while the application
         * instance is null it only stores the flag.
         */
        private void set(boolean shown) {
            this.shown = shown;
            LeshangxueApplication app = LeshangxueApplication.getInstance();
            if (app != null) {
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.obtezo.zuoyeshenqi.afantix.utils.redpoint"));
            }
        }

        /**
         * Only raises the point: a count of zero or less leaves it as it is, whereas setCount(0)
         * clears it.
         */
        public void add(int count) {
            if (count > 0) {
                set(true);
            }
        }

        public void setCount(int count) {
            set(count > 0);
        }

        /**
         * Whether the user has been shown what is under the point: a newly finished task is not yet
         * (false), so its point shows.
         */
        public void setShown(boolean shown) {
            set(!shown);
        }

        /**
         * Clicked means seen: setClicked(true) clears the point and false raises it, the inverse
         * of the argument as in setShown.
         */
        public void setClicked(boolean clicked) {
            set(!clicked);
        }

        public void mark() {
            setClicked(true);
        }

        /**
         * A child is any name that begins with this name plus an underscore, so a grandchild such
         * as LITTLE_POINT_TASK_DAILY_X also counts for LITTLE_POINT_TASK; a parent whose own flag
         * is false still shows while any such entry is set.
         */
        public boolean isShown() {
            if (shown) {
                return true;
            }
            synchronized (instance) {
                for (Map.Entry<String, Point> child : instance.points.entrySet()) {
                    if (child.getKey().startsWith(name + "_") && child.getValue().shown) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean shouldShow() {
            return isShown();
        }
    }
}
