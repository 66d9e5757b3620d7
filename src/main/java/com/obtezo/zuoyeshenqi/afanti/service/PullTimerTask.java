/*
 * Timer tick for PullMessageService. Before the absolute deadline (epoch milliseconds, compared
 * with currentTimeMillis) it posts 2 to request a pull; at or after the deadline it posts 1 to
 * end.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.util.TimerTask;

class PullTimerTask extends TimerTask
{
	final PullMessageService service;
	private long deadline;//截止时间

	public PullTimerTask(PullMessageService service, long deadLine)
	{
		this.service = service;
		this.deadline = deadLine;
	}

	@Override
	public void run()
	{
		if (System.currentTimeMillis() < deadline)
		{
			Logger.d(this.service.tag, "service pull message ");
			this.service.handler.sendEmptyMessage(2);
		}
		else
		{
			this.service.handler.sendEmptyMessage(1);
		}
	}
}
