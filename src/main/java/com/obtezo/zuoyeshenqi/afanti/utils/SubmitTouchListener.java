/*
 * Gates the description input on login: a press is consumed when the user is not logged in, so the
 * field gets no focus or cursor.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.view.MotionEvent;
import android.view.View;

class SubmitTouchListener implements View.OnTouchListener {
	final QuestionSubmitHelper helper;

	SubmitTouchListener(QuestionSubmitHelper helper) {
		this.helper = helper;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(MotionEvent.ACTION_DOWN == event.getAction()) {
			// 未登录时消费触摸事件
			boolean isLogin = helper.activity.checkLogin();
			return !isLogin;
		} else if(MotionEvent.ACTION_UP == event.getAction()) {
			// On release it calls performClick and returns false, so the EditText still processes
			// the touch.
			view.performClick();
			return false;
		}
		return false;
	}
}
