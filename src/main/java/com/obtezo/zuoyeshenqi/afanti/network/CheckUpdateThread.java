/*
 * Checks for a newer version off the UI thread and reports in two ways. Message 3 to uiHandler
 * makes UpdateHandler show the prompt on the UI thread, and the optional callback receives arg1 1
 * or 0.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afantix.R;

class CheckUpdateThread extends Thread {
	final UpdateChecker owner;

	CheckUpdateThread(UpdateChecker checker) {
		super();
		owner = checker;
	}

	public void run() {
		boolean newVersion = false;
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		newVersion = connectionManager.checkVersionUpdate(owner, owner.context.getString(R.string.version));
		if (newVersion)
			owner.uiHandler.sendEmptyMessage(3);
		if (owner.callback != null) {
			Message msg = new Message();
			msg.what = 2770413;
			msg.arg1 = newVersion ? 1 : 0;
			owner.callback.sendMessage(msg);
		}
	}
}
