package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.DeviceInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

/**
 * Sends the first-install report (install id, channel, device id, version) off the main thread.
 */
class InstallIdThread extends Thread {

    final FirstShowActivity activity;
    final UserInfo info;

    InstallIdThread(FirstShowActivity activity, UserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        ConnectionManager.getInstance().sendInstallInfo(info.installId, DeviceInfo.getChannel(activity),
                DeviceInfo.getDeviceId2(activity), DeviceInfo.getVersionName(activity));
    }
}
