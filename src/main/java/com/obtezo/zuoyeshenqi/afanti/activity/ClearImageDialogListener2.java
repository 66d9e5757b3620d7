package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.DialogInterface;

import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * Confirming removes the attached image. The camera icon returns and imagePath becomes null, so
 * the next reply sends no picture.
 */
class ClearImageDialogListener2 implements DialogInterface.OnClickListener{
	final QuestionDiscusBoardActivity activity;
	ClearImageDialogListener2(QuestionDiscusBoardActivity owner){
		this.activity = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.pictureButton.setImageResource(R.drawable.selector_discus_board_camera);
		activity.imagePath = null;
		dialog.dismiss();
	}
}
