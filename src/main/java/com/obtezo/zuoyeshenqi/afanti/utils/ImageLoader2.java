/*
 * Both methods look up the bitmap cache by a key: the local path when that file exists, otherwise
 * the url. A hit is shown at once and the view is tagged with the position. A miss shows a
 * placeholder and starts a background task, with downloads on the download pool and local decodes
 * on the decode pool.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.network.ListItemImageLoadTask;
import com.obtezo.zuoyeshenqi.afanti.view.CertificationMode;
import com.obtezo.zuoyeshenqi.afanti.view.VView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.File;

/**
 * Fills avatars (VView with its certification badge) and note images from a URL or a local file,
 * the bitmap cache first. The position tags the view, so a recycled row never shows another
 * row's image.
 */
public class ImageLoader2 {

    /**
     * On a cache miss the default avatar shows until the download ends. An empty url leaves the
     * default avatar.
     */
    public static void displayVViewImage(VView vView, String url, int position, CertificationMode mode) {
        // The badge is set first, so it shows whether or not the image is cached.
        vView.setV(mode);
        Bitmap bitmap = TextUtils.isEmpty(url) ? null : ImageCache.getInstance().getBitmap(url);
        if (bitmap != null) {
            // The tag is set only on a cache hit; on a miss the position is passed to the task
            // instead.
            vView.getIbIcon().setTag(position);
            vView.setImageBitmap(bitmap);
        } else {
            vView.setImageResource(R.drawable.question_user_icon);
            if (!TextUtils.isEmpty(url)) {
                new ListItemImageLoadTask(vView, position).executeOnExecutor(ExecutorProvider.getInstance().getDownloadExecutor(), url);
            }
        }
    }

    /**
     * Same as displayVViewImage.
     */
    public static void displayImageWithResource(VView vView, String url, int position, CertificationMode mode) {
        displayVViewImage(vView, url, position, mode);
    }

    /**
     * The local file at path is decoded when it exists, else the image is downloaded from
     * fileName (its url). loadingIcon shows meanwhile. Width and height above 0 scale the image.
     */
    public static void displayImageWithFallback(ImageView imageView, String path, String fileName, int loadingIcon, int width, int height, int position) {
        // Example: a path to an existing file gives key path and a local decode, while a missing
        // file falls back to fileName and a download.
        boolean local = !TextUtils.isEmpty(path) && new File(path).exists();
        String key = local ? path : fileName;
        Bitmap bitmap = TextUtils.isEmpty(key) ? null : ImageCache.getInstance().getBitmap(key);
        if (bitmap != null) {
            imageView.setTag(position);
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(loadingIcon);
        if (local) {
            ImageDecodeTask task = new ImageDecodeTask(imageView, position, LeshangxueApplication.getInstance());
            // If the width or height is not positive, setTargetSize is not called.
            if (width > 0 && height > 0) {
                task.setTargetSize(width, height);
            }
            task.executeOnExecutor(ExecutorProvider.getInstance().getDecodeExecutor(), path);
        } else if (!TextUtils.isEmpty(fileName)) {
            ListItemImageLoadTask task = new ListItemImageLoadTask(imageView, position);
            if (width > 0 && height > 0) {
                task.setTargetSize(width, height);
            }
            task.executeOnExecutor(ExecutorProvider.getInstance().getDownloadExecutor(), fileName);
        }
    }
}
