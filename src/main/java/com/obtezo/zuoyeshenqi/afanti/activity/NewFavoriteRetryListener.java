package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class NewFavoriteRetryListener implements View.OnClickListener {

    final NewFavoriteGuideActivity activity;

    NewFavoriteRetryListener(NewFavoriteGuideActivity NewFavoriteGuideActivity) {
        activity = NewFavoriteGuideActivity;
    }

    @Override
    public void onClick(View v) {
        // Retry is left entirely to refreshBadges. This listener keeps no state.
        activity.refreshBadges();
    }
}
