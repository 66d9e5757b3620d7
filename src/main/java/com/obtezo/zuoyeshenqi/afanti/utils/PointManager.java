package com.obtezo.zuoyeshenqi.afanti.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The red points of the menus, by name (e.g. "LITTLE_POINT_QUESTION_HISTORY"). A point is shown
 * while something under it is unseen; getPoint, getTaskPoint and recordEvent give the same point.
 */
public class PointManager {

    private static final PointManager instance = new PointManager();

    private final Map<String, Point> points = new HashMap<>();

    public static PointManager getInstance() {
        return instance;
    }

    public synchronized Point getPoint(String name) {
        Point point = points.get(name);
        if (point == null) {
            point = new Point();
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

        private boolean shown;

        public void add(int count) {
            if (count > 0) {
                shown = true;
            }
        }

        public void setCount(int count) {
            shown = count > 0;
        }

        public void setShown(boolean shown) {
            this.shown = shown;
        }

        public void setClicked(boolean clicked) {
            shown = !clicked;
        }

        public void mark() {
            setClicked(true);
        }

        public boolean isShown() {
            return shown;
        }

        public boolean shouldShow() {
            return isShown();
        }
    }
}
