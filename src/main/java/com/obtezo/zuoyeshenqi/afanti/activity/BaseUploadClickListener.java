/*
 * Saves the current crop of a ProcessPictureBaseActivity to a file derived from parsedPath and
 * returns that path to the caller under COMPRESSED_PATH with RESULT_OK, then closes the screen.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.ImageCompressor;

class BaseUploadClickListener implements View.OnClickListener
{
    ProcessPictureBaseActivity base;

    BaseUploadClickListener(ProcessPictureBaseActivity action)
    {
        this.base = action;
    }

    @Override
    public void onClick(View arg0)
    {
        Bitmap bitmap = base.cropImageView.getCroppedImage();
        base.compressedPath = base.getCroppedPath(base.parsedPath);
        ImageCompressor.saveBitmap(bitmap, 1000, base.compressedPath);
        // The subclass hook runs after the file is written but before the result is set, so it can
        // already read compressedPath.
        base.onBeforeSave();
        Intent intent = new Intent();
        intent.putExtra("COMPRESSED_PATH", base.compressedPath);
        base.setResult(Activity.RESULT_OK, intent);
        base.finish();
    }
}
