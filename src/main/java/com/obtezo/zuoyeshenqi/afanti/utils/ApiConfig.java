/*
 * Derives every server URL once, at class load, from one system property, and holds the
 * phone-number check for user names and the password encoding applied before sending.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.res.Resources;

/**
 * Server addresses and small input helpers.
 * Every URL comes from one setting, the system property "obtezo.server" (default
 * "http://127.0.0.1:8080/"); callers append paths that start with "/", so a trailing "/" of the
 * setting is dropped.
 */
public class ApiConfig {

    public static final String SERVER = System.getProperty("obtezo.server", "http://127.0.0.1:8080/");

    /**
     * Only one trailing "/" is dropped, so joining with a caller's path that begins with "/" gives
     * a single slash.
     */
    public static String baseUrl = SERVER.endsWith("/") ? SERVER.substring(0, SERVER.length() - 1) : SERVER;

    public static String SERVER_URL = baseUrl;

    public static String statisticsUrl = baseUrl;

    public static String lotteryUrl = baseUrl;

    /**
     * Eleven digits starting with 1.
     */
    public static boolean isPhoneNumber(String number) {
        // matches needs the whole string to fit: "1" followed by exactly ten digits. Null is
        // rejected.
        return number != null && number.matches("1\\d{10}");
    }

    /**
     * The user name is the phone number.
     */
    public static boolean isValidUserName(String userName) {
        return isPhoneNumber(userName);
    }

    /**
     * The password is sent and stored as the lowercase hex MD5 of its UTF-8 bytes.
     */
    public static String encodePassword(String password) {
        return Code.md5(password);
    }

    public static int dip2px(int dip) {
        // Rounds to the nearest pixel: at density 1.5, 3 dip gives 4.5 + 0.5 = 5 px. It uses the
        // system density, not an activity's.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dip2px(dp);
    }
}
