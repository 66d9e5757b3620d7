/*
 * Background thread that downloads one avatar and decodes it down-sampled, with 50 by 50 as the
 * requested size. It stores the bitmap in ImageCache under its URL string, so later lookups by the
 * same avatar URL find it.
 */
package com.obtezo.zuoyeshenqi.afanti.application;

import android.graphics.Bitmap;

import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.net.URL;
import java.net.URLConnection;

class UserIconCacheThread extends Thread
{
    final LeshangxueApplication application;
    final String iconUrl;

    UserIconCacheThread(LeshangxueApplication app, String iconUrl)
    {
        application = app;
        this.iconUrl = iconUrl;
    }

    @Override
    public synchronized void run()
    {
        // An empty or malformed URL, a network error, or a null bitmap rejected by putBitmap all
        // land in the catch and are only logged.
        try
        {
            URL url = new URL(iconUrl);
            URLConnection connection = url.openConnection();
            // Allows 30 seconds to connect and 50 seconds to read before the download fails.
            connection.setConnectTimeout(1000 * 30);
            connection.setReadTimeout(1000 * 50);

            Bitmap bitmap = BitmapUtils2.decodeSampled(connection.getInputStream(), 50, 50);
            ImageCache.getInstance().putBitmap(iconUrl, bitmap);
            Logger.d("CacheImage", "cache user image success");
        } catch (Exception e)
        {
            Logger.error("CacheImage", "cache user image error! " + e);
        }

    }
}
