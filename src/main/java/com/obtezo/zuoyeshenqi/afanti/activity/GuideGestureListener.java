/*
 * Recognises the swipe that leaves the guide from its last page, using currentPage and pageCount,
 * which GuidePageChangeListener keeps current.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {
    final GuideActivity activity;

    GuideGestureListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only on the last page: a mostly horizontal fling to the left of at least 100 px
        // finishes the guide. Any other fling returns false.
        if (activity.currentPage == activity.pageCount - 1) {
            // Example: a fling from (500, 300) to (350, 320) moves 150 px in x and 20 in y, so it
            // is horizontal and 150 >= 100 ends the guide; a rightward fling gives a negative
            // difference and fails.
            boolean isX = Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY());
            if (isX && e1.getX() - e2.getX() >= 100) {
                activity.finishGuide();
                return true;
            }
        }
        return false;
    }
}
