/*
 * Copies each grade and subject choice from the filter view into the helper. It saves the pair
 * only once both are non-null, so a half-made choice stays in memory but is never saved.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;


class FilterSelectionListener implements com.obtezo.zuoyeshenqi.afanti.view.FilterSelectionListener {
	final QuestionSubmitHelper helper;

	FilterSelectionListener(QuestionSubmitHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onSelectionChanged(String gradeName, String subjectName) {
		helper.gradeName = gradeName;
		helper.subjectName = subjectName;
		if (helper.gradeName != null && helper.subjectName != null) {
			QuestionSubmitHelper.saveFilter(helper.gradeName, helper.subjectName);
		}
	}
}
