/*
 * Ends the math guide when the user flings left on its last page.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GuideFlingListener extends GestureDetector.SimpleOnGestureListener {
    final AfantiMathGuideActivity activity;

    GuideFlingListener(AfantiMathGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if ((activity.currentPage == activity.pageCount - 1)) {
            // Only horizontal flings count, so |dx| must exceed |dy|. dx is start x minus end x,
            // so dx >= 100 is a leftward swipe of at least 100 px: e.g. 400 to 250 gives 150 and
            // finishes the guide, while a rightward fling returns false.
            boolean isX = Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY());
            if (isX && (e1.getX() - e2.getX() <= -100 || e1.getX() - e2.getX() >= 100)) {
                if (e1.getX() - e2.getX() >= 100) {
                    activity.finishGuide();
                    return true;
                }
            }
        }
        return false;
    }
}
