/*
 * Builds a multi-line text of build facts read from android.os.Build, with one label and value on
 * each line.
 */
package com.obtezo.zuoyeshenqi.afanti.device;

import android.os.Build;

/**
 * Describes the device for crash logs.
 */
public class DeviceInfo {

    public static String collect() {
        return "brand: " + Build.BRAND + "\nmodel: " + Build.MODEL + "\ndisplay: " + Build.DISPLAY
                + "\nrelease: " + Build.VERSION.RELEASE + "\nsdk: " + Build.VERSION.SDK_INT;
    }
}
