/*
 * Background job that sends the device token, session key and install id through ConnectionManager
 * and stores the reply in the service's userToken. It then posts 762577 to the service's handler
 * whether or not the reply is null.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.DeviceInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

class TokenFetchTask implements Runnable
{
	final ObtezoService service;

	TokenFetchTask(ObtezoService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		this.service.userToken = connectionManager.sendPushUserInfo(UserInfo.getInstance().getDeviceToken(), UserInfo.getInstance().getSessionKey(), DeviceInfo.getInstance().getInstallId());
		this.service.handler.sendEmptyMessage(762577);
	}
}
