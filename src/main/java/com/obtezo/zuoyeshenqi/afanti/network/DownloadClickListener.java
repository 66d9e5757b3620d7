/*
 * Positive button of the update prompt: it closes the prompt and opens the download dialog, which
 * starts the download.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	DownloadClickListener(UpdateChecker checker) {
		owner = checker;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		owner.showDownloadProgress();
	}
}
