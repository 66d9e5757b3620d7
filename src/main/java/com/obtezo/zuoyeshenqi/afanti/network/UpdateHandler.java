/*
 * Runs the update flow's UI steps on the handler's thread: 1 refreshes the progress bar from
 * owner.progress, 2 installs the downloaded APK, and 3 shows the update prompt; other codes are
 * ignored.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final UpdateChecker owner;

	UpdateHandler(UpdateChecker checker) {
		super();
		owner = checker;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.progressBar.setProgress(owner.progress);
			break;
		case 2:
			owner.installApk();
			break;
		case 3:
			owner.showUpdatePrompt();
			break;
		default:
			break;
		}
	}
}
