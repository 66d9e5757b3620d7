/*
 * Reads the stored user type from the application's private preferences on each call; a missing
 * value reads as 0, which is not special.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Context;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;

public class UserTypeUtils {

    /**
     * User types 16 and 26 (prefs USER_TYPE) are the special ones.
     */
    public static boolean isSpecialUserType() {
        int type = LeshangxueApplication.getInstance()
                .getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE).getInt("USER_TYPE", 0);
        return type == 16 || type == 26;
    }
}
