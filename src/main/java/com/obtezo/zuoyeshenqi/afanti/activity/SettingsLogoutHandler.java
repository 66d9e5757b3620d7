/*
 * Runs on the handler's thread when SettingsLogoutThread posts 35191 after the logout call. It
 * marks the activity as logged out and clears the current status. A success toast appears only
 * when logoutResult is 0. It then finishes activities and starts MainActivity.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class SettingsLogoutHandler extends Handler {
    final SettingsActivity activity;

    SettingsLogoutHandler(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void handleMessage(Message inputMessage) {
        switch (inputMessage.what) {
            case 35191: {
                // The flag is set before clearing, so it holds even if clearing throws.
                activity.setLoggedOut(true);
                try {
                    // Status is cleared whatever the result; only a result of 0 adds the toast.
                    if (activity.logoutResult == 0) {
                        Toast.makeText(activity, "登出成功", Toast.LENGTH_LONG).show();
                        activity.clearCurrentStatus();
                    } else {
                        activity.clearCurrentStatus();
                    }
                } catch (Exception e) {
                    // A failure while clearing is only logged and does not stop the restart below.
                    Logger.error("SettingsActivity", "error clearing current status, " + e.toString());
                }
                activity.finishActivities();
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            }
            break;
            default:
                break;
        }
    }
}
