/*
 * A dialog button handler that only dismisses the dialog and leaves the discussion board activity
 * unchanged.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener{
	final QuestionDiscusBoardActivity activity;
	DismissDialogListener2(QuestionDiscusBoardActivity owner){
		this.activity = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
	}
}
