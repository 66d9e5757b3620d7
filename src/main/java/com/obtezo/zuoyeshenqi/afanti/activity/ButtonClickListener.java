/*
 * Opens the discussion board's share dialog whenever the bound view is tapped.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class ButtonClickListener implements View.OnClickListener{
	final QuestionDiscusBoardActivity activity;
	ButtonClickListener(QuestionDiscusBoardActivity owner){
		this.activity = owner;
	}
	public void onClick(View view){
		activity.showShareDialog();
	}
}
