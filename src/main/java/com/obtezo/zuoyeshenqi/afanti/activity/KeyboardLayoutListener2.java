/*
 * Infers whether the keyboard is showing from the height difference between the root view and the
 * given view on every global layout pass.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.view.ViewTreeObserver;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class KeyboardLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener{
	final QuestionDiscusBoardActivity activity;
	final View view;
	KeyboardLayoutListener2(QuestionDiscusBoardActivity owner, View view){
		this.activity = owner;
		this.view = view;
	}
	
	@Override
	public void onGlobalLayout() {
		// The keyboard counts as open when the difference is at least 15 percent of the root
		// height; with a 2000-pixel root, a difference under 300 means closed.
		int heightDiff = view.getRootView().getHeight() - view.getHeight();
		Logger.debug("QuestionDiscusBoardActivity", "HEIGHT: " + view.getRootView().getHeight() + " :: " + view.getHeight());
		if(heightDiff < (int) (view.getRootView().getHeight() * 0.15)) {
			// On close the reply target is cleared, but only when an adapter exists and an earlier
			// open state marked replyTargeted.
			if(activity.commentAdapter != null && activity.replyTargeted)
				activity.clearReplyTarget();
		}
		else{
			activity.replyTargeted = true;
		}
	}
}
