/*
 * Handles a tap on a category button. It clears the highlight from every button in the filter
 * view's category rows and highlights the tapped one. It then stores that button's text as the
 * selected category, resets the subcategory to a fixed default, notifies the selection listener
 * and rebuilds the subcategory buttons. Every child of categoryLayout must be a LinearLayout
 * holding only TextViews, or the casts fail.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afantix.R;

class FilterItemClickListener implements View.OnClickListener {

    final AwesomeFilterView filterView;
    final Context context;

    FilterItemClickListener(AwesomeFilterView filterView, Context context) {
        this.filterView = filterView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        for (int i = 0; i < filterView.categoryLayout.getChildCount(); i++) {
            LinearLayout verticalLayout = (LinearLayout) filterView.categoryLayout.getChildAt(i);
            for (int j = 0; j < verticalLayout.getChildCount(); j++) {
                TextView textButton = (TextView) verticalLayout.getChildAt(j);
                textButton.setTextColor(0xFFAAADB1);
                textButton.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        TextView selectedButton = (TextView) v;
        selectedButton.setTextColor(Color.WHITE);
        selectedButton.setBackgroundResource(R.drawable.fiter_button_selected);
        filterView.selectedCategory = selectedButton.getText().toString();
        filterView.selectedSubCategory = "\u5168\u90e8";
        // The subcategory is passed only when includeSubCategory is set, otherwise null. The
        // listener fires before showSubCategories rebuilds the subcategory rows.
        if (filterView.selectionListener != null) {
            filterView.selectionListener.onSelectionChanged(filterView.selectedCategory, filterView.includeSubCategory ? filterView.selectedSubCategory : null);
        }
        filterView.showSubCategories(context, selectedButton.getText().toString());

    }
}
