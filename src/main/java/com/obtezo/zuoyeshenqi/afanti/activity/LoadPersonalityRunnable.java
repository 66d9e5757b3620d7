/*
 * Fetches another user's info through the ConnectionManager singleton, stores it in the activity's
 * resultJson, then sends message 1814, which PersonalityOthersHandler answers by calling
 * handleResult.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;

/**
 * 从服务器加载详细信息
 */

class LoadPersonalityRunnable implements Runnable
{
    PersonalityOthersActivity activity;
    private int personalityId;

    public LoadPersonalityRunnable(PersonalityOthersActivity activity, int personalityId)
    {
        this.activity = activity;
        this.personalityId = personalityId;
    }

    @Override
    public void run()
    {
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        // The result is assigned before the message is sent so handleResult finds it.
        activity.resultJson = connectionManager.getOtherUserInfo(personalityId);
        activity.handler.sendEmptyMessage(1814);
    }
}
