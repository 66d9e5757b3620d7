/*
 * Reacts to connectivity-change broadcasts for ObtezoService. When NetworkUtil reports any network
 * state other than 0, it first flushes DauReporter's report while holding the service's monitor,
 * then starts a SyncManager sync.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.DauReporter;
import com.obtezo.zuoyeshenqi.afanti.network.NetworkUtil;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.SyncManager;

class ConnectivityReceiver extends BroadcastReceiver
{
	final ObtezoService service;

	ConnectivityReceiver(ObtezoService service)
	{
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Any exception from the report or the sync is logged here, so nothing is thrown out of
		// onReceive.
		try
		{
			String action = intent.getAction();

			if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
			{
				Logger.d("Obtezo service", "Connectivity status changed");

				if (NetworkUtil.getNetworkState(LeshangxueApplication.getInstance()) != 0)
				{
					// Locking the service object keeps sendNow from overlapping any other code
					// that synchronizes on the same service.
					synchronized (this.service)
					{
						DauReporter.getInstance().sendNow();
					}

					SyncManager.getInstance().sync();
				}
			}
		}
		catch (Exception e)
		{
			Logger.error("Obtezo service", "exception in receiver, error: " + e.toString());
		}
	}
}
