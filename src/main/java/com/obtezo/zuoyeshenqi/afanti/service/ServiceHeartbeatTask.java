/*
 * Timer-driven tick for the service. Each run submits a QuestionMapSubmitTask unless one is
 * outstanding. When the network is available it also starts a token fetch, posts handler messages
 * 763777 and 219 for the check and upload cycle, and posts 1623 every timeoutSeconds ticks. It
 * coordinates with the service and ServiceMessageHandler only through shared atomic flags and
 * counters.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.NetworkUtil;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.TimerTask;

class ServiceHeartbeatTask extends TimerTask {
    final ObtezoService service;

    ServiceHeartbeatTask(ObtezoService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        ConnectionManager cm = ConnectionManager.getInstance();
        // Set before submitting, so later ticks skip submission until something clears the flag.
        if (!service.processing.get()) {
            service.processing.set(true);
            Logger.e("Obtezo service", "refreshing answer");
            cm.submitTask(new QuestionMapSubmitTask(service));
        }

        if (NetworkUtil.isNetworkAvailable(service.getApplicationContext())) {
            if (!service.isPulling.get()) {
                // A busy flag also resets running, which forces a fresh token fetch below on this
                // same tick.
                if (ObtezoService.isBusy.get()) {
                    ObtezoService.isBusy.set(false);
                    ObtezoService.running.set(false);
                }
                if (!ObtezoService.running.get()) {
                    // A token fetch needs both the device token and the session key. Otherwise,
                    // while networkAvailable is false, both are reloaded from the push
                    // preferences, and a null stored channel id sets the flag so the reload is not
                    // repeated.
                    if ((UserInfo.getInstance().getDeviceToken()) != null && (UserInfo.getInstance().getSessionKey()) != null) {
                        service.isPulling.set(true);
                        cm.submitTask(new TokenFetchTask(service));
                    } else {
                        Logger.warn("Obtezo service", "can not send baidu push info, as the channel id is null ? " + (UserInfo.getInstance().getDeviceToken() == null) + " and the userId is null ? " + (UserInfo.getInstance().getSessionKey() == null));
                        if (!service.networkAvailable.get()) {
                            Context context = LeshangxueApplication.getInstance();
                            SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.sp_push), 0);
                            String baiduChannelID = sp.getString(context.getResources().getString(R.string.baidu_channel_id), null);
                            UserInfo.getInstance().setDeviceToken(baiduChannelID);
                            UserInfo.getInstance().setSessionKey(sp.getString(context.getResources().getString(R.string.baidu_push_id), null));
                            if (baiduChannelID == null) service.networkAvailable.set(true);
                        }
                    }
                }
            }

            // isChecking keeps at most one check cycle pending; the handler clears it on some
            // login results, which lets a later tick post 219 again.
            if (!service.isChecking.get()) {
                service.isChecking.set(true);
                service.pullCount.incrementAndGet();
                if (!LeshangxueApplication.getInstance().isLogoutMan()) {
                    // 763777 is posted once, on the first tick where pullCount has reached 2,
                    // because isWaiting then stays set. The whole block is skipped while the
                    // logout flag holds.
                    if (service.pullCount.get() >= 2) {
                        if (!service.isWaiting.get()) {
                            service.handler.sendEmptyMessage(763777);
                            service.isWaiting.set(true);
                        }
                    }
                    service.handler.sendEmptyMessage(219);
                }
            }

            service.incrementTick();
            int count = service.retryCount.incrementAndGet();
            // With timeoutSeconds 30, count 30 posts 1623 and resets retryCount to 30/30 = 1, so
            // the next post comes 29 ticks later when the count reaches 30 again.
            if (count % service.timeoutSeconds == 0) {
                service.handler.sendEmptyMessage(1623);
                service.retryCount.set(count / service.timeoutSeconds);
            }
        }
    }
}
