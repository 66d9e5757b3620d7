/*
 * Supplies identifiers for the device and app: the telephony device id, a channel string from
 * manifest meta-data, the version name from a string resource, and a per-install id. The static
 * helpers each need a Context. The install id belongs to the shared instance from getInstance. It
 * is cached in a field and kept in app-private SharedPreferences, so it survives restarts. Only
 * generateInstallId creates and stores a new id, and it does so under a lock.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.Random;

/**
 * Provides device id, channel, version and install id.
 */
public class DeviceInfo {

    public static DeviceInfo getInstance() {
        return DeviceInfoHolder.instance;
    }

    DeviceInfo() {
    }

    public static String getDeviceId2(Context context) {
        TelephonyManager phonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = phonyManager.getDeviceId();
        // A null device id becomes the fixed "00", so callers never receive null.
        if (deviceId == null) {
            deviceId = "00";
        }
        return deviceId;
    }

    private static String getMetaDataValue(Context context, String key) {
        try {
            // When the manifest declares no meta-data, metaData is null and the lookup throws; the
            // catch turns that into null, just like a missing key.
            Object value = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            if (value != null) {
                return value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When OBTEZO_CHANNEL is not in the manifest, the literal "UNKOWN" is returned, so callers
     * comparing against it must use that exact spelling.
     */
    public static String getChannel(Context context) {
        String channel = getMetaDataValue(context, "OBTEZO_CHANNEL");
        if (channel == null) {
            channel = "UNKOWN";
        }
        return channel;
    }

    public static String getVersionName(Context context) {
        return context.getResources().getString(R.string.version);
    }


    /**
     * Pads a random 0 to 999 to exactly three digits: 7 gives "007" and 42 gives "042".
     */
    private static String randomSuffix() {
        Random random = new Random();
        int i = random.nextInt(1000);
        if (i < 10) {
            return "00" + i;
        }
        if (i < 100) {
            return "0" + i;
        }
        return "" + i;
    }

    private String installId;

    public String getInstallId() {
        if (installId != null) {
            return installId;
        }

        SharedPreferences pref = LeshangxueApplication.getInstance().getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
        installId = pref.getString("INSTALL_ID", null);
        if (installId == null) {
            installId = generateInstallId();
        }
        return installId;
    }

    public String generateInstallId() {
        // The check is repeated inside the lock because another thread may have stored an id while
        // this one waited.
        synchronized (this) {
            if (installId != null) {
                return installId;
            }

            SharedPreferences pref = LeshangxueApplication.getInstance().getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
            installId = pref.getString("INSTALL_ID", null);
            if (installId == null) {
                // A millisecond time plus three digits; a time of 1234 and a suffix of "042" give
                // "1234042".
                installId = System.currentTimeMillis() + randomSuffix();
                // commit writes synchronously, so the id is on disk before the method returns.
                pref.edit().putString("INSTALL_ID", installId).commit();
            }
            return installId;
        }
    }
}
