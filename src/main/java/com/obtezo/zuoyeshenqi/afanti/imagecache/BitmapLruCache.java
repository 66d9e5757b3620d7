/*
 * LRU cache of bitmaps whose entry sizes are counted in kilobytes, so maxSize must be given in
 * kilobytes too.
 */
package com.obtezo.zuoyeshenqi.afanti.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap>
{
    BitmapLruCache(int maxSize)
    {
        super(maxSize);
    }

    protected int sizeOfBitmap(String key, Bitmap value)
    {
        int result;

        if (value == null)
            result = 1;
        else
        {
            // Bytes divided by 1024 with truncation. A 100x100 ARGB_8888 bitmap has 400 row bytes,
            // so 400*100/1024 = 39; a bitmap under 1 KB counts as 0.
            result = value.getRowBytes() * value.getHeight() / 1024;
        }

        return result;
    }

    @Override
    protected int sizeOf(String key, Bitmap value)
    {
        return sizeOfBitmap(key, value);
    }
}
