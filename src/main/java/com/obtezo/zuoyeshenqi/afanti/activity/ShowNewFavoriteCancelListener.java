/*
 * Dialog button handler with an empty body: choosing it starts no delete and leaves the screen as
 * it is.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.DialogInterface;

class ShowNewFavoriteCancelListener implements DialogInterface.OnClickListener {

    final ShowNewFavoriteActivity activity;

    ShowNewFavoriteCancelListener(ShowNewFavoriteActivity newFavoriteActivity) {
        activity = newFavoriteActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
