/*
 * Handles taps on the discussion board's image button. Anonymous users get a login dialog. Other
 * users either pick a new image or are asked whether to delete the image already attached.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginDialog;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;

class AttachImageClickListener implements View.OnClickListener{
	final QuestionDiscusBoardActivity activity;
	AttachImageClickListener(QuestionDiscusBoardActivity owner){
		this.activity = owner;
	}
	
	@Override
	public void onClick(View v) {
		// The flag is set before the login check, so it is true even when only the login dialog
		// opens.
		activity.pictureProcessing = true;
		if(LeshangxueApplication.getInstance().getUserState() == LoginState.ANONYMOUS_USER_S){
			LoginDialog d = new LoginDialog(activity);
			d.show();
		}else{
			// A null path means no image is attached yet; ImagePathCallback later stores the
			// chosen path back into the activity.
			if(activity.imagePath == null){
				new ImagePathCallback(this).showGenerateDialog(activity);
			}
			else{
				activity.showDeleteDialog();
			}
		}
	}
	
}
