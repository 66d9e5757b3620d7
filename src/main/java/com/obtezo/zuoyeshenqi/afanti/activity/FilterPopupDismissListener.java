/*
 * Restores the down-arrow icon on the question history filter menu item whenever the filter popup
 * is dismissed, whatever caused it.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.MenuItem;
import android.widget.PopupWindow;

import com.obtezo.zuoyeshenqi.afantix.R;

class FilterPopupDismissListener implements PopupWindow.OnDismissListener{
	final QuestionHistoryActivity activity;
	FilterPopupDismissListener(QuestionHistoryActivity owner){
		this.activity = owner;
	}
	
	@Override
	public void onDismiss() {
		MenuItem item = activity.menu.findItem(R.id.action_filter_question_history);
		item.setIcon(R.drawable.question_history_downrow);
		
	}
}
