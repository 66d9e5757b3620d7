/*
 * Saves the cropped reply picture with saveBitmapCopy to the _cropped path of imagePath and
 * returns that path as COMPRESSED_PATH with RESULT_OK before closing.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.ImageCompressor;

class ReplyPictureSubmitClickListener implements View.OnClickListener
{
    ProcessReplyPictureActivity activity;

    ReplyPictureSubmitClickListener(ProcessReplyPictureActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        Bitmap bitmap = activity.cropImageView
                .getCroppedImage();
        // The path is kept only in a local variable, so after the result is set the activity holds
        // no record of it.
        String savedPath = activity
                .getCroppedPath(activity.imagePath);
        ImageCompressor.saveBitmapCopy(bitmap,
                savedPath);
        Intent intent = new Intent();
        intent.putExtra("COMPRESSED_PATH",
                savedPath);
        activity.setResult(Activity.RESULT_OK,
                intent);
        activity.finish();
    }
}
