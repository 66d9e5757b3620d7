/*
 * Reads screen size and converts dp to px from the resources' current display metrics.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(int dp, Context context) {
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5, then 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
