/*
 * Builds two stacked sections of text buttons in code and keeps the chosen grade and subject as
 * strings. Each section is rebuilt from its string array whenever a choice or setting changes,
 * with the selected name styled. The package-level fields, showSubCategories and applyFilter are
 * left open to the two click listeners, and applyFilter passes the current pair to whichever
 * listeners are set.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grade (category) and subject (sub-category) picker: rows of text buttons, the subjects shown
 * under the grades. FilterItemClickListener and FilterTabClickListener handle the clicks.
 */
public class AwesomeFilterView extends LinearLayout {
    /**
     * Both selections start at this name; it is added to each section only while noFilterSupported
     * is true, and applyFilter passes it on like any other name.
     */
    private static final String ALL = "\u5168\u90e8";
    /**
     * Buttons per row; a shorter last row splits its width among fewer, wider buttons.
     */
    private static final int COLUMNS = 4;

    LinearLayout categoryLayout;
    LinearLayout subCategoryLayout;
    String selectedCategory = ALL;
    String selectedSubCategory = ALL;
    /**
     * When false, applyFilter reports the subject as null, so listeners receive a grade-only
     * filter.
     */
    boolean includeSubCategory = true;
    private boolean noFilterSupported = true;
    FilterSelectionListener selectionListener;
    private GradeSubjectListener gradeSubjectListener;

    public AwesomeFilterView(Context context) {
        this(context, null);
    }

    public AwesomeFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        categoryLayout = new LinearLayout(context);
        categoryLayout.setOrientation(VERTICAL);
        subCategoryLayout = new LinearLayout(context);
        subCategoryLayout.setOrientation(VERTICAL);
        addView(categoryLayout);
        addView(subCategoryLayout);
        // Both sections are built at construction from the defaults, so the view is filled before
        // any setter runs.
        showCategories(context);
        showSubCategories(context, selectedCategory);
    }

    private void showCategories(Context context) {
        fill(categoryLayout, context.getResources().getStringArray(R.array.question_square_grade_array),
                selectedCategory, new FilterItemClickListener(this, context));
    }

    /**
     * Each call installs a new FilterTabClickListener and redraws the highlight from
     * selectedSubCategory.
     */
    final void showSubCategories(Context context, String category) {
        fill(subCategoryLayout, context.getResources().getStringArray(R.array.question_square_subject_array),
                selectedSubCategory, new FilterTabClickListener(this));
    }

    /**
     * Rows of COLUMNS buttons; "all" comes first when no filter is supported.
     */
    private void fill(LinearLayout layout, String[] names, String selected, OnClickListener listener) {
        // Clearing first makes every call a full rebuild; old buttons and their listeners are
        // dropped.
        layout.removeAllViews();
        LinearLayout row = null;
        int count = 0;
        ArrayList<String> shown = new ArrayList<>(Arrays.asList(names));
        if (noFilterSupported) {
            shown.add(0, ALL);
        }
        for (String name : shown) {
            // A new row every COLUMNS names: ALL plus 9 names makes 10 buttons in rows of 4, 4 and
            // 2.
            if (count % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                layout.addView(row);
            }
            TextView button = new TextView(getContext());
            button.setText(name);
            button.setGravity(Gravity.CENTER);
            button.setPadding(8, 12, 8, 12);
            // Selection is by string equality, so a name not in the list, or ALL while it is not
            // shown, highlights nothing.
            if (name.equals(selected)) {
                button.setTextColor(Color.WHITE);
                button.setBackgroundResource(R.drawable.fiter_button_selected);
            } else {
                button.setTextColor(0xFFAAADB1);
            }
            button.setOnClickListener(listener);
            // Width 0 with weight 1 gives each button an equal share of its row.
            row.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            count++;
        }
    }

    /**
     * Both listeners get the same pair; one that is null is skipped.
     */
    final void applyFilter() {
        String subCategory = includeSubCategory ? selectedSubCategory : null;
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedCategory, subCategory);
        }
        if (gradeSubjectListener != null) {
            gradeSubjectListener.onFilterSelected(selectedCategory, subCategory);
        }
    }

    /**
     * Rebuilds both sections so ALL appears or disappears at once; the selected values stay as
     * they were.
     */
    public void setNoFilterSupported(boolean noFilterSupported) {
        this.noFilterSupported = noFilterSupported;
        showCategories(getContext());
        showSubCategories(getContext(), selectedCategory);
    }

    /**
     * Only the grade section is redrawn; no listener is told, since applyFilter is not called.
     */
    public void setCurrentGrade(String grade) {
        selectedCategory = grade;
        showCategories(getContext());
    }

    public void setCurrentSubject(String subject) {
        selectedSubCategory = subject;
        showSubCategories(getContext(), selectedCategory);
    }

    public void setOnFilterListener(FilterSelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setGradeSubjectListener(GradeSubjectListener listener) {
        this.gradeSubjectListener = listener;
    }
}
