/*
 * Resolves paths under the app-specific external files directory: getBaseDir asks the context for
 * it and creates it if needed, and getSubDir adds one named folder, so every public getter follows
 * the same null-on-failure rule. getSdcardDir and getStorageDir return the base, and
 * getStoragePath the image folder.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's directories on external storage. Each getter creates its directory and returns its
 * path without a trailing separator, or null when no external storage is available.
 */
public class StorageUtils {

    public static String getBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // Null when the context gives no directory or it is missing and cannot be created; an
        // existing folder is used without mkdirs.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    private static String getSubDir(Context context, String name) {
        String base = getBaseDir(context);
        if (base == null) {
            return null;
        }
        File dir = new File(base, name);
        // A folder that is missing and cannot be created yields null instead of a path that could
        // not be written to.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    public static String getSdcardDir(Context context) {
        return getBaseDir(context);
    }

    public static String getStorageDir(Context context) {
        return getBaseDir(context);
    }

    public static String getImageDirectory(Context context) {
        return getSubDir(context, "image");
    }

    public static String getStoragePath(Context context) {
        return getImageDirectory(context);
    }

    public static String getCropDirectory(Context context) {
        return getSubDir(context, "crop");
    }

    public static String getHtmlDir(Context context) {
        return getSubDir(context, "html");
    }

    public static String getLogDirectory(Context context) {
        return getSubDir(context, "log");
    }
}
