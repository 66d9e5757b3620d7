/*
 * Performs the logout request off the UI thread and posts message 35191 to the activity's logout
 * handler.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;

class SettingsLogoutThread extends Thread {
    final SettingsActivity activity;

    SettingsLogoutThread(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void run() {
        ConnectionManager apiHelper = ConnectionManager.getInstance();
        // logoutResult is written before the message is sent, so the handler reads the new value.
        activity.logoutResult = apiHelper.logout();
        activity.logoutHandler.sendEmptyMessage(35191);
    }
}
