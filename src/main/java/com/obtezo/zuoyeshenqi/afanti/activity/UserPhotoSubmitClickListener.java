/*
 * Saves the cropped user photo to the _cropped path of imagePath, keeps that path in
 * activity.savedPath, and returns it as COMPRESSED_PATH with RESULT_OK before closing.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.ImageCompressor;

class UserPhotoSubmitClickListener implements View.OnClickListener
{
    ProcessUserPhotoActivity activity;

    UserPhotoSubmitClickListener(ProcessUserPhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        Bitmap bitmap = activity.cropImageView.getCroppedImage();
        activity.savedPath = activity.getCroppedPath(activity.imagePath);
        // This passes 100 to saveBitmap, where the base upload and multi-part listeners pass 1000.
        ImageCompressor.saveBitmap(bitmap, 100, activity.savedPath);
        Intent intent = new Intent();
        intent.putExtra("COMPRESSED_PATH", activity.savedPath);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
