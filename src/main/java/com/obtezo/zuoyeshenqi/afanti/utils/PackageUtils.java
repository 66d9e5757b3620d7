/*
 * Reads one string from the application's manifest meta-data. It returns null when the context or
 * key is null, the key is absent, or any lookup throws, in which case the exception is logged.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static String getMetaDataValue(String key, Context context) {
        String v = null;
        try {
            if (context != null && key != null) {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    // Bundle.getString returns null for a key that is missing or holds a
                    // non-string value.
                    v = applicationInfo.metaData.getString(key);
                }
            }
        } catch (Exception e) {
            Logger.e("PackageUtils getting meta data", e.toString());
        }
        return v;
    }
}
