/*
 * Handles the cancel button of the download dialog: it dismisses the dialog, runs the data sync
 * when forceLevel is 0, and sets cancelled so DownloadThread's loop stops after its current read.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.DialogInterface;

import com.obtezo.zuoyeshenqi.afanti.utils.DataSync;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	CancelDownloadListener(UpdateChecker checker) {
		owner = checker;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		if(0 == owner.forceLevel)
			DataSync.syncData(owner.context);
		owner.cancelled = true;
	}
}
