/*
 * Supplies the base picture screen with the image at parsedPath, loaded through
 * BitmapUtils2.loadScaledBitmap with 1000 and 1000 as size arguments, and does nothing before
 * saving.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.graphics.Bitmap;

import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;

public class ProcessDirectPostImageActivity extends ProcessPictureBaseActivity
{
    @Override
    protected Bitmap loadBitmap()
    {
        return BitmapUtils2.loadScaledBitmap(parsedPath, 1000, 1000);
    }

    @Override
    protected void onBeforeSave()
    {
        // Nothing to do before saving.
    }
}
