/*
 * Handles the two codes PullTimerTask posts: 1 cancels the service's timer and stops the service,
 * and 2 submits a fresh MessageDispatcher load task to ConnectionManager. Any other code is
 * ignored.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import android.os.Handler;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.message.MessageDispatcher;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class PullMessageHandler extends Handler
{
	final PullMessageService service;

	PullMessageHandler(PullMessageService service)
	{
		this.service = service;
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
			case 1:
				// Cancelling the timer first keeps it from posting further pull requests once the
				// service stops.
				this.service.timer.cancel();
				this.service.stopSelf();
				Logger.d(this.service.tag, "task completed.");
				break;

			case 2:
				ConnectionManager connectionManager = ConnectionManager.getInstance();
				connectionManager.submitTask(MessageDispatcher.getInstance().createLoadTask());
				break;

			default:
				break;
		}
	}
}
