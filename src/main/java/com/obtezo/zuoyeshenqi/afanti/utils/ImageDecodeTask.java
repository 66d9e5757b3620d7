/*
 * Decodes an image file into a Bitmap on a background thread and shows it in an ImageView on the
 * UI thread. doInBackground calls decodeBitmap, which reads the image bounds first, picks a sample
 * size from the target size given to setTargetSize, and decodes only if the file exists;
 * onPostExecute passes the result to display. A task built with a view tag also stores the bitmap
 * in the shared ImageCache under its path, and shows it only if the view still carries that tag,
 * so a view handed to a newer task is not overwritten by a late result. An untagged task can
 * instead scale the bitmap to the target size when setScaleToFit(true) was called.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;

import java.io.File;

public class ImageDecodeTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView;
    /**
     * -1 marks an untagged task: caching and the tag check in display are both skipped.
     */
    private int viewTag = -1;
    private Context context;
    /**
     * Target size in pixels, set from dp by setTargetSize; 0 leaves the sample size at its
     * default, so the full image is decoded and no scaling is done.
     */
    private int targetWidth = 0;
    private int targetHeight = 0;
    private boolean enabled = false;
    private boolean scaleToFit;

    public ImageDecodeTask(ImageView imageView, int viewTag, Context context) {
        this.imageView = imageView;
        this.viewTag = viewTag;
        this.context = context;
        // Stamping the view here lets display tell whether another tagged task has since claimed
        // the same view.
        imageView.setTag(viewTag);
    }

    /**
     * Untagged task: the view's existing tag is left alone and the result is neither cached nor
     * tag-checked.
     */
    public ImageDecodeTask(ImageView imageView, Context context) {
        this.imageView = imageView;
        this.context = context;
    }

    protected Bitmap decodeBitmap(String... params) {
        Logger.d("DecodeImageTask", "" + params[0]);
        Bitmap bmp = null;
        try {
            if (Build.VERSION.SDK_INT < 11) {
                // On older platforms decoding is serialized across all tasks
                synchronized (ImageDecodeTask.class) {
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    // The bounds-only pass fills outWidth and outHeight without allocating pixels,
                    // which calculateInSampleSize needs to compare against the target.
                    options2.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(params[0], options2);
                    options2.inJustDecodeBounds = false;
                    if (targetWidth > 0) {
                        options2.inSampleSize = BitmapUtils2.calculateInSampleSize(options2, targetWidth, targetHeight);
                    }
                    File imgFile = new File(params[0]);
                    // A missing file returns null right away, which display then only logs.
                    if (imgFile.exists()) {
                        bmp = BitmapFactory.decodeFile(params[0], options2);
                    } else {
                        return bmp;
                    }
                }
            } else {
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(params[0], options2);
                options2.inJustDecodeBounds = false;
                if (targetWidth > 0) {
                    options2.inSampleSize = BitmapUtils2.calculateInSampleSize(options2, targetWidth, targetHeight);
                }
                File imgFile = new File(params[0]);
                if (imgFile.exists()) {
                    bmp = BitmapFactory.decodeFile(params[0], options2);
                } else {
                    return bmp;
                }
            }
            // Only tagged tasks fill the cache, keyed by the file path passed to execute.
            if (viewTag != -1) {
                ImageCache.getInstance().putBitmap(params[0], bmp);
            }
        } catch (Exception e) {
            // Any exception is logged and the method returns whatever bmp held, null if decoding
            // did not finish.
            Logger.error("DecodeImageTask", e.toString());
        }
        return bmp;
    }

    public void setTargetSize(int width, int height) {
        // Converts dp to pixels with the display density; for example 100 dp at density 2.0 gives
        // 200 px. Call it before execute so the decode pass sees the size.
        targetWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
        targetHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics());
    }

    protected void display(Bitmap result) {
        if (result == null) {
            Logger.error("DecodeImageTask", "fucking null");
        } else {
            if (viewTag != -1) {
                // The tag is unboxed to int; a newer tagged task on the same view has replaced it,
                // so this stale result is dropped.
                if ((int) imageView.getTag() == viewTag) {
                    imageView.setImageBitmap(result);
                }
            } else {
                if (scaleToFit && targetWidth > 0 && targetHeight > 0) {
                    Bitmap resizedBitmap = ImageCompressor.scaleToFit(result, targetWidth, targetHeight);
                    // A new bitmap from scaleToFit means the original is no longer needed and is
                    // recycled; if the same object came back it is what gets shown, so it must not
                    // be recycled.
                    if (resizedBitmap != result) {
                        result.recycle();
                    }
                    imageView.setImageBitmap(resizedBitmap);
                } else {
                    imageView.setImageBitmap(result);
                }
            }
        }
    }

    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        display(result);
    }
}
