/*
 * Loads a bitmap off the UI thread for a list row and shows it only if the row's view still
 * belongs to the same position. A constructor tags the view with its position and keeps a weak
 * reference to it. Setters choose local-file mode, target size and the record, page or collection
 * keys before execute is called. In the background, loadBitmap either decodes a local path or
 * downloads the image, may record a downloaded file's path in the local database, and caches the
 * result under the first parameter. onPostExecute hands the bitmap to applyBitmap, which compares
 * the view's tag with the stored position before setting it.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageLoader;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.view.VView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

public class ListItemImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Weak so a pending task does not keep a scrolled-away view in memory; once the view is
     * collected, applyBitmap finds null and does nothing.
     */
    private WeakReference<? extends ImageView> imageViewRef;

    /**
     * A value of 1 means params[0] is a file path to decode directly; 0 means it is a URL.
     */
    private int fromLocal = 0;
    public void setLocalMode() {
        fromLocal = 1;
    }

    private int recordId;
    public void setRecordId(int recordId) {
        this.recordId  = recordId;
    }

    private int targetWidth;
    private int targetHeight;
    /**
     * Zero means unset: a positive width later turns on subsampling and two positive sizes turn on
     * scaled decoding, so non-positive values are rejected.
     */
    public void setTargetSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width and height must be positive integers");
        }

        targetWidth = width;
        targetHeight = height;
    }

    private long lastModified;
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public ListItemImageLoadTask(ImageButton imageButton, int position) {
        if (imageButton == null) {
            throw new IllegalArgumentException("imageButton should not be null");
        }
        this.position = position;
        // The tag is the row marker that applyBitmap checks; a later task on the same recycled
        // view overwrites it with its own position.
        imageButton.setTag(position);
        imageViewRef = new WeakReference<>(imageButton);
    }
    public ListItemImageLoadTask(ImageView imageView, int position) {
        if (imageView == null) {
            throw new IllegalArgumentException("imageView should not be null");
        }
        this.position = position;
        imageView.setTag(position);
        imageViewRef = new WeakReference<>(imageView);
    }

    public ListItemImageLoadTask(VView vv, int position) {
        if (vv == null || vv.getIbIcon() == null) {
            throw new IllegalArgumentException("vview and vview.ibIcon shoult not be null");
        }

        ImageButton imageButton = vv.getIbIcon();
        this.position = position;
        imageButton.setTag(position);
        imageViewRef = new WeakReference<>(imageButton);
    }

    private int pageId;
    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    private int position;
    /**
     * params[0] is the path or URL and also the cache key; failures are logged and yield null.
     */
    protected Bitmap loadBitmap(String... params) {
        Bitmap bitmap = null;
        Logger.debug("load image task", "" + params[0]);
        if (fromLocal == 1) {
            try {
                bitmap = BitmapFactory.decodeFile(params[0]);
                if (bitmap != null)
                    ImageCache.getInstance().putBitmap(params[0], bitmap);
            } catch (Exception e) {
                Logger.error("load bitmap from local", "error, " + e);
            }
        } else {
            try {
                // Any positive key selects the download-to-file route; for example recordId 5 with
                // the other two at 0 sums to 5, so the file is fetched and only the question
                // record is updated.
                if (this.recordId + this.pageId + this.lastModified > 0) {
                    String path = ImageLoader.getInstance().downloadImageToFile(params[0]);
                    LocalDbHelper dbHelper;

                    Context application = LeshangxueApplication.getInstance();
                    String dbName = application.getResources().getString(R.string.db_name);
                    dbHelper = LocalDbHelper.initialize(application, dbName, UserInfo.getInstance().getUserId());

                    // Without a file on disk there is nothing to record, so the task returns null
                    // here.
                    if (path != null && new File(path).exists()) {
                        if (this.recordId > 0)
                            dbHelper.updateQuestionImageName(this.recordId, path);
                        if (this.pageId > 0)
                            dbHelper.updatePostImageName(this.pageId, path);
                        if (this.lastModified > 0)
                            dbHelper.updateCollectionImagePath(this.lastModified, path);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the dimensions, so the sample size can be
                        // computed before the real decode allocates pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        options.inJustDecodeBounds = false;
                        if (targetWidth > 0) {
                            options.inSampleSize = BitmapUtils2.calculateInSampleSize(options, targetWidth, targetHeight);
                        }
                        bitmap = BitmapFactory.decodeFile(path, options);
                        // A position of -1 skips caching the file-decoded bitmap.
                        if (position != -1)
                            ImageCache.getInstance().putBitmap(params[0], bitmap);
                    } else {
                        // no downloaded file to record, give up
                        return bitmap;
                    }

                }

                // Reached both after the file branch and when all keys are zero; the stream decode
                // replaces any bitmap decoded above and uses 30 s connect and 50 s read timeouts.
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(50000);
                InputStream inputStream = connection.getInputStream();

                if (targetWidth > 0 && targetHeight > 0) {
                    bitmap = BitmapUtils2.decodeScaledBitmap(inputStream, targetWidth, targetHeight);
                } else {
                    bitmap = BitmapUtils2.decodeBitmap(inputStream, false);
                }
                if (bitmap != null) {
                    ImageCache.getInstance().putBitmap(params[0], bitmap);
                }
                inputStream.close();

            } catch (Exception e) {
                Logger.error("load image task", e.toString());
            }
        }
        return bitmap;
    }

    protected void applyBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            Logger.debug("LoadCachedListItemImageTask", "onPostExecute, bitmap is null");
            return;
        }

        if (imageViewRef != null) {
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                Logger.debug("ImageViewInListView", "imageView:" + imageView +
                        ", imageView.getTag:" + imageView.getTag() +
                        ", position:" + position);
                // The tag is unboxed as an int, so it must be the Integer set by a constructor.
                int tagPosition = (int) imageView.getTag();

                // For instance, if the view was reused for position 7 while this task loaded
                // position 3, the tag reads 7 and the stale bitmap is dropped.
                if (tagPosition == position) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        return loadBitmap(urls);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        applyBitmap(bitmap);
    }
}
