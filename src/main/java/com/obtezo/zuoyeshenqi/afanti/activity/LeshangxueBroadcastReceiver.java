/*
 * Per-activity receiver created by BaseActivity: the logout, login-to-main and register-to-main
 * broadcasts each unregister it and finish its activity.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

public class LeshangxueBroadcastReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    public LeshangxueBroadcastReceiver(BaseActivity activity) {
        this.activity = activity;
        Logger.error("LESHANGXUE_APP_TAG", "LeShangXueBroadCast");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.error("LESHANGXUE_APP_TAG", "onReceive");
        String action = intent.getAction();
        // getAction() must be non-null here, since equals is called on it. Unregistering before
        // finish clears BaseActivity.receiver, so the later onDestroy call finds null and skips.
        if (action.equals("com.android.broadcast.LOGOUT_ACTION")) {
            activity.unregisterActivityReceiver();
            activity.finish();
        } else if (action.equals("com.android.broadcast.LOGIN_TO_MAIN_ACTION")) {
            activity.unregisterActivityReceiver();
            activity.finish();
        } else if (action.equals("com.android.broadcast.REGISTER_TO_MAIN_ACTION")) {
            activity.unregisterActivityReceiver();
            activity.finish();
        } else if (action.equals("")) {
            // The reason extra is only logged: homekey and recentapps each produce a debug line,
            // and other reasons produce nothing.
            String reason = intent.getStringExtra("reason");
            if (reason != null) {
                if (reason.equals("homekey")) {
                    Logger.debug("home", "home press: " + getClass().getName());
                } else if (reason.equals("recentapps")) {
                    Logger.debug("home", "home long press: " + getClass().getName());
                }
            }
        }
    }
}
