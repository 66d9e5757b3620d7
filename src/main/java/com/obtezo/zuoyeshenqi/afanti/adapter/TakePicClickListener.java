/*
 * Click listener for one group's take-picture icon in NewFavoriteAdapter. It stores the group
 * position fixed at bind time and forwards it to the ImageEventListener passed to its constructor,
 * not to the adapter's own listener field.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.app.Activity;
import android.view.View;

/**
 * Take-picture icon of a NewFavoriteAdapter group: asks the listener for a picture for that group.
 */
class TakePicClickListener implements View.OnClickListener {
    final NewFavoriteAdapter adapter;
    final int groupPosition;
    final Activity activity;
    final ImageEventListener listener;

    TakePicClickListener(NewFavoriteAdapter adapter, int groupPosition, Activity activity, ImageEventListener listener) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onTakePicture(groupPosition);
    }
}
