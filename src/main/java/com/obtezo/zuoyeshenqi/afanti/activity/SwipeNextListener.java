/*
 * Gesture listener that, only on the last guide page, treats a leftward fling as the signal to
 * call refreshBadges; every other fling is left unhandled.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeNextListener extends GestureDetector.SimpleOnGestureListener {
  final NewFavoriteGuideActivity activity;

  SwipeNextListener(NewFavoriteGuideActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                         float velocityY) {
    if (activity.currentPage == activity.pageCount - 1) {
      // The move must be mostly horizontal and span at least 100 pixels; a start x of 300 and an
      // end x of 150 give 150, which qualifies.
      if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY()) &&
          (e1.getX() - e2.getX() >= 100 || e1.getX() - e2.getX() <= -100)) {
        // A rightward fling of the same size returns false.
        if (e1.getX() - e2.getX() >= 100) {
          activity.refreshBadges();
          return true;
        }
        return false;
      } else {
        return false;
      }
    }
    return false;
  }
}
