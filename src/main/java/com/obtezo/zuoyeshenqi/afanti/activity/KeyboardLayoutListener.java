/*
 * Infers the soft keyboard from the gap between the root view height and the activity root layout
 * height. It tracks the tallest layout seen in a static field and clears the reply target once the
 * keyboard goes away after having been shown.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class KeyboardLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

    final QuestionDetailActivity activity;

    KeyboardLayoutListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int currentHeight = activity.rootLayout.getHeight();
        int differentHeight = activity.rootLayout.getRootView().getHeight() - currentHeight;
        Logger.d("QuestionDetailActivity", "HEIGHT: " + activity.rootLayout.getRootView().getHeight() + " :: " + currentHeight);
        if (currentHeight > QuestionDetailActivity.activityRootHeight) {
            QuestionDetailActivity.activityRootHeight = currentHeight;
        }
        // A gap under 20% of the root height counts as hidden. For example, a 2000 px root with a
        // 1700 px layout leaves a 300 px gap, below 400, so the keyboard is hidden. A larger gap
        // sets endReached, which gates the clearing.
        if (differentHeight < (int) (activity.rootLayout.getRootView().getHeight() * 0.2)) {
            // keyboard is hidden again after having been shown
            if (activity.adapter != null && activity.endReached) {
                activity.clearReplyTarget();
            }
        } else {
            activity.endReached = true;
        }
    }
}
