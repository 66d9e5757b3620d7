/*
 * Receives the path from ImageGenerator's picture dialog and stores it on the
 * AddNewFavoriteActivity that opened it, which reads the path when the camera or album result
 * comes back.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.utils.ImageGenerator;

class AddFavoriteImageCallback extends ImageGenerator {
    final AddNewFavoriteActivity activity;

    AddFavoriteImageCallback(AddNewFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageGenerated(String path) {
        // The camera writes the photo here; an album pick is copied here in onActivityResult.
        activity.postImagePath = path;
    }
}
