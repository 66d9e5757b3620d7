/*
 * Handles a tap on a subcategory button. It resets the colors of every button in
 * subCategoryLayout's rows, highlights the tapped one, stores its text as selectedSubCategory and
 * then calls applyFilter on the same filter view. Each child of subCategoryLayout must be a
 * LinearLayout holding only TextViews.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afantix.R;

class FilterTabClickListener implements View.OnClickListener {
   final AwesomeFilterView filterView;

    FilterTabClickListener(AwesomeFilterView filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < filterView.subCategoryLayout.getChildCount(); i++) {
            LinearLayout verticalLayout = (LinearLayout) filterView.subCategoryLayout.getChildAt(i);
            for (int j = 0; j < verticalLayout.getChildCount(); j++) {
                TextView textButton = (TextView) verticalLayout.getChildAt(j);
                textButton.setTextColor(0xFFAAADB1);
                textButton.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        TextView selectedButton = (TextView) v;
        selectedButton.setBackgroundResource(R.drawable.fiter_button_selected);
        selectedButton.setTextColor(Color.WHITE);
        String cate = selectedButton.getText().toString();
        // Stored before applyFilter is called, so the filter view already holds the new value when
        // that call runs.
        filterView.selectedSubCategory = cate;
        filterView.applyFilter();

    }
}
