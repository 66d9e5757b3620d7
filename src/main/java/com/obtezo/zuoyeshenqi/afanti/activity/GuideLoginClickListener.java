/*
 * Hands the guide's login entry to GuideActivity.startTarget with LoginActivity as the target;
 * what follows depends on that screen's result.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

/**
 * Opens login from the guide; a RESULT_OK from it finishes the guide (onActivityResult).
 */
class GuideLoginClickListener implements View.OnClickListener {
    final GuideActivity activity;

    GuideLoginClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startTarget(LoginActivity.class);
    }
}
