/*
 * Dialog button handler that starts a new ShowNewFavoriteDeleteTask for the activity's collection;
 * each click needs a fresh task because an AsyncTask executes only once.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.DialogInterface;

class ShowNewFavoriteDeleteListener implements DialogInterface.OnClickListener {
    final ShowNewFavoriteActivity activity;

    ShowNewFavoriteDeleteListener(ShowNewFavoriteActivity newFavoriteActivity) {
        activity = newFavoriteActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ShowNewFavoriteDeleteTask(activity).execute();
    }
}
