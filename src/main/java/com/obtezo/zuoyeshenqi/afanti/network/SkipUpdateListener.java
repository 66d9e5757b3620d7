/*
 * Negative button for a nonzero forceLevel: it closes the prompt and sets GlobalFlags.flag, which
 * makes UpdateChecker.checkVersion skip later checks while the flag stays set.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.DialogInterface;

import com.obtezo.zuoyeshenqi.afanti.imagecache.GlobalFlags;

class SkipUpdateListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	SkipUpdateListener(UpdateChecker checker) {
		owner = checker;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		GlobalFlags.flag = true; // don't check for updates again
	}
}
