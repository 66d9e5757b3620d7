/*
 * Broadcast receiver that ignores the contents of the intent and asks the main activity to redraw
 * its red-point markers.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainReceiver extends BroadcastReceiver {

    final MainActivity activity;

    MainReceiver(MainActivity MainActivity) {
        activity = MainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshRedPoints();
    }
}
