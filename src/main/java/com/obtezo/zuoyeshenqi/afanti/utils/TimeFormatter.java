/*
 * Formats timestamps in the device's default time zone, either as absolute dates or as Chinese
 * relative phrases. It also checks whether a timestamp falls on today's calendar day.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import java.util.Calendar;

/**
 * @Description: 时间格式化
 */
public class TimeFormatter {
    private static int toDateInt(Calendar cal) {
        // Packs a date into one comparable int. MONTH is 0-based, but month*100 is at most 1100
        // and the day at most 31, so distinct days never collide.
        return cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }

    private static String padTwoDigits(int value) {
        return value < 10 ? "0" + value : "" + value;
    }

    public static String formatDate(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        // Only the day is zero-padded: month 3, day 5 ends in '3-05'.
        return "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatRelativeTime(long timestamp) {
        // Counts whole minutes, truncated, so anything under 60 seconds old counts as 0 and shows
        // as 'just now'.
        long minutesAgo = (System.currentTimeMillis() - timestamp) / (60 * 1000);

        if (minutesAgo == 0) {
            return "刚刚";
        } else if (minutesAgo < 60) {
            return minutesAgo + "分钟前";
        } else if (minutesAgo < 24 * 60) {
            return minutesAgo / 60 + "小时前";
        } else if (minutesAgo < 2 * 24 * 60) {
            return "昨天";
        } else if (minutesAgo < 30 * 24 * 60) {
            return minutesAgo / (24 * 60) + "天前";
        } else if (minutesAgo < 365 * 24 * 60) {
            return formatMonthDay(timestamp);
        } else {
            return formatDate(timestamp);
        }
    }

    /**
     * Compares the timestamp's calendar day with today's, reusing one Calendar instance for both.
     */
    public static boolean isSameDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        int targetDay = toDateInt(calendar);

        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentDay = toDateInt(calendar);

        return currentDay == targetDay;
    }

    private static String formatMonthDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        return "" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
