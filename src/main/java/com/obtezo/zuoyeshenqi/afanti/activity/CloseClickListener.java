package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

/**
 * Closes the image screen on any click.
 */
class CloseClickListener implements View.OnClickListener {
	final QuestionImageActivity activity;
	CloseClickListener(QuestionImageActivity owner){
		this.activity = owner;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
