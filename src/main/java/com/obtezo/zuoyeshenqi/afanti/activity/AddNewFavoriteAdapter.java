/*
 * Favorites adapter that reports note changes back to AddNewFavoriteActivity. Each onNoteChanged
 * call overwrites the activity's postImagePath with the given path, so the most recently changed
 * image is the one the activity holds.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;

import com.obtezo.zuoyeshenqi.afanti.adapter.ImageEventListener;
import com.obtezo.zuoyeshenqi.afanti.adapter.NewFavoriteAdapter;

import java.util.ArrayList;

/**
 * @Description: 收藏夹adapter
 */
class AddNewFavoriteAdapter extends NewFavoriteAdapter {

    final AddNewFavoriteActivity activity2;

    /**
     * The context goes to the base adapter, while the activity is kept separately so note changes
     * can reach it.
     */
    AddNewFavoriteAdapter(AddNewFavoriteActivity activity, Activity context, ImageEventListener listener,
                          ArrayList localImagePaths, ArrayList localNotes) {
        super(context, listener, localImagePaths, localNotes);
        activity2 = activity;

    }

    @Override
    public void onNoteChanged(String imagePath) {
        activity2.postImagePath = imagePath;
    }
}
