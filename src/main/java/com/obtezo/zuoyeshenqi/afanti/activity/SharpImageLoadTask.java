/*
 * Background thread that downloads the image at the given URL, decodes it into
 * activity.loadedBitmap and stores it in the shared ImageCache under that URL. Whether or not this
 * succeeds, it then sends message 334402 to the activity's handler.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class SharpImageLoadTask extends Thread {
    final QuestionImageActivity activity;
    private String url;

    public SharpImageLoadTask(QuestionImageActivity activity, String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Logger.error("QuestionImageActivity", "DecodeSharpPhotoImageTask, URL: " + url);

            URL imageUrl = new URL(url);

            URLConnection conn = imageUrl.openConnection();
            // 30 s to connect and 50 s per read; a timeout throws and lands in the catch below.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(50000);
            InputStream inputStream = conn.getInputStream();

            activity.loadedBitmap = BitmapUtils2.decodeBitmap(inputStream, false);
            ImageCache.getInstance().putBitmap(url, activity.loadedBitmap);
            inputStream.close();
        } catch (Exception e) {
            // A failure is only logged; loadedBitmap keeps its previous value and the message is
            // still sent, so the handler may see a null bitmap.
            Logger.error("load image task", e.toString());
        }
        Logger.debug("QuestionImageActivity", "sharpBitmap is null " + (activity.loadedBitmap == null));
        activity.handler.sendEmptyMessage(334402);
    }
}
