/*
 * Runs when the update prompt is cancelled instead of answered, such as by the back key, and then
 * runs the data sync only when forceLevel is 0.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.DialogInterface;

import com.obtezo.zuoyeshenqi.afanti.utils.DataSync;

class UpdateCancelListener implements DialogInterface.OnCancelListener {
	final UpdateChecker owner;

	UpdateCancelListener(UpdateChecker checker) {
		owner = checker;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		if(0 == owner.forceLevel)
			DataSync.syncData(owner.context);
	}
}
