/*
 * Opens the guide screen while the APP_FIRST_INTO_AFANTIMATH flag is unset or true, and the main
 * math screen once it is false.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class MainAfantiMathClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainAfantiMathClickListener(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public void onClick(View view) {

        SharedPreferences firstPrefs = activity.getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install sees the guide. This listener only reads the flag
        // and never clears it.
        boolean isFirstIntoAfantiMath = firstPrefs.getBoolean("APP_FIRST_INTO_AFANTIMATH", true);
        if (isFirstIntoAfantiMath) {
            activity.startActivity(new Intent(activity, AfantiMathGuideActivity.class));
        }
        else {
            activity.startActivity(new Intent(activity, AfantiMathActivity.class));
        }
    }
}
