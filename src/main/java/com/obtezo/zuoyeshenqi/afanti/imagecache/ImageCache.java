/*
 * Process-wide bitmap cache backed by a single static BitmapLruCache created on first
 * construction; getBitmap and putBitmap act on it by string key.
 */
package com.obtezo.zuoyeshenqi.afanti.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

public class ImageCache
{
    private static LruCache<String, Bitmap> cache;

    public static ImageCache getInstance()
    {
        return ImageCacheHolder.instance;
    }

    ImageCache()
    {
        createCache();
    }

    /**
     * Creates the cache only once; later calls, including those from new instances, keep the
     * existing one.
     */
    public static void createCache()
    {
        if (cache == null)
        {
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // One eighth of the heap limit in kilobytes. For example, a 64 MB limit gives 65536 /
            // 8 = 8192 KB, matching the kilobyte sizes BitmapLruCache reports.
            final int cacheSize = maxMemory / 8;

            Log.d("ImageCache", "cacheSize is " + cacheSize);
            cache = new BitmapLruCache(cacheSize);
        }
    }

    public Bitmap getBitmap(String key)
    {
        Bitmap result;

        if (cache == null)
        {
            result = null;
        } else {
            if (key == null)
                throw new IllegalArgumentException("ImageCache getBitmapFromCache, key is null");
            result = cache.get(key);
        }

        return result;
    }

    public void putBitmap(String key, Bitmap bitmap)
    {
        // Without a cache the bitmap is dropped silently, and getBitmap then returns null.
        if (cache == null)
            return;

        if (key == null)
            throw new IllegalArgumentException("ImageCache putImage method key is null");
        if (bitmap == null)
            throw new IllegalArgumentException("ImageCache putImage method bitmap is null");

        cache.put(key, bitmap);
    }
}
