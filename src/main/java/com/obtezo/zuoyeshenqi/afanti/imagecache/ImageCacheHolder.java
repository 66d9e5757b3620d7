/*
 * Holds the single ImageCache, created when getInstance first touches this class.
 */
package com.obtezo.zuoyeshenqi.afanti.imagecache;

class ImageCacheHolder
{
    static ImageCache instance = new ImageCache();
}
