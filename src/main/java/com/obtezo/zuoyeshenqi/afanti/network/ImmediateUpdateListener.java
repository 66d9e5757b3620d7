/*
 * Negative button when forceLevel is 0; it acts like DownloadClickListener, closing the prompt and
 * opening the download dialog.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.DialogInterface;

class ImmediateUpdateListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	ImmediateUpdateListener(UpdateChecker checker) {
		owner = checker;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		owner.showDownloadProgress();
	}
}
