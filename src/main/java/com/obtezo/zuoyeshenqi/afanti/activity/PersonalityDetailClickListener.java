/*
 * Click listener that opens PersonalityDetailActibity from the personality screen, building the
 * Intent with setClass on the activity's context; it carries no extras.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

/**
 *  点击个性详情
 */
class PersonalityDetailClickListener implements View.OnClickListener {
	final PersonalityActivity activity;
	PersonalityDetailClickListener(PersonalityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		intent.setClass(activity.context, PersonalityDetailActibity.class);
		activity.startActivity(intent);
	}
}
