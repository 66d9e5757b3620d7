/*
 * Every method forwards to one android.util.Log level. The short names and the log-prefixed names
 * are aliases of verbose, debug, info, warn and error, and a writes at ASSERT through Log.println.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.util.Log;

/**
 * The app's static log calls, each handed to android.util.Log under the given tag.
 */
public class Logger {

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void a(String tag, String msg) {
        Log.println(Log.ASSERT, tag, msg);
    }

    /**
     * Debug level, the same as d.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Same as error; it takes only a message, with no Throwable.
     */
    public static void logException(String tag, String msg) {
        error(tag, msg);
    }
}
