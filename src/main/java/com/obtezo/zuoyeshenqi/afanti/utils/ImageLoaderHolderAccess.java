/*
 * An empty package-private class that declares no fields or methods.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

class ImageLoaderHolderAccess {
}
