/*
 * Applies a subject filter chosen from the question history popup: the popup closes, the filter
 * menu title shows the button's label, and that label is passed to filterBySubject.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.widget.Button;

import com.obtezo.zuoyeshenqi.afantix.R;

class FilterOptionClickListener implements View.OnClickListener{
	final QuestionHistoryActivity activity;
	FilterOptionClickListener(QuestionHistoryActivity owner){
		this.activity = owner;
	}
	
	@Override
	public void onClick(View v) {
		Button b = (Button) v;
		// When no popup exists, only the title and the filter change.
		if(activity.filterPopup != null){
			activity.filterPopup.dismiss();
		}
		activity.menu.findItem(R.id.action_filter_title).setTitle(b.getText());
		activity.filterBySubject(b.getText().toString());		
    }
}
