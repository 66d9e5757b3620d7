/*
 * Holds the one ImageLoader, created when this class is first initialized.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

class ImageLoaderHolder {
    static ImageLoader instance = new ImageLoader();
}
