/*
 * Callback for the chosen category and subcategory; FilterItemClickListener passes the subcategory
 * as null unless includeSubCategory is set.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

public interface FilterSelectionListener {

    void onSelectionChanged(String category, String subCategory);
}
