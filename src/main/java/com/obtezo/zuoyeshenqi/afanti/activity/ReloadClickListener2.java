/*
 * Retry handler for the discussion board: it shows a loading progress dialog, then restarts data
 * loading through loadData.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class ReloadClickListener2 implements View.OnClickListener{
	final QuestionDiscusBoardActivity activity;
	ReloadClickListener2(QuestionDiscusBoardActivity owner){
		this.activity = owner;
	}

	@Override
	public void onClick(View v) {
		activity.showProgressDialog("加载中...");
		activity.loadData();
	}
}
