/*
 * Calls updateRedPoints on the personal page for each broadcast received; the intent's action and
 * extras are ignored, so any broadcast delivered here causes a full refresh.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收"红点"信息,及时更新相应"红点"显示状态
 */

class PersonalityReceiver extends BroadcastReceiver
{
    PersonalityActivity activity;
    PersonalityReceiver(PersonalityActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.updateRedPoints();
    }
}
