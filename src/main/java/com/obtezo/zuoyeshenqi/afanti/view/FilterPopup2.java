/*
 * PopupWindow that builds two equal-width single-choice lists in code from string arrays and
 * registers itself as item listener of both. On any tap it reads the checked position of each list
 * and reports the two strings. The arrays and lists are kept as fields so the click handler can
 * index them, and the listener must be set before the first tap.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * Notebook filter: a subject list and a time list side by side. Picking a row in either list
 * reports both current choices to the FilterListener and closes the popup.
 */
public class FilterPopup2 extends PopupWindow implements AdapterView.OnItemClickListener {

    private final String[] subjects;
    private final String[] times;
    private final ListView subjectList;
    private final ListView timeList;
    private FilterListener filterListener;

    public FilterPopup2(Context context) {
        super(context);
        subjects = context.getResources().getStringArray(R.array.new_favorite_list_filter_subject_array);
        times = context.getResources().getStringArray(R.array.new_favorite_list_filter_handle_array);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        subjectList = createList(context, subjects, layout);
        timeList = createList(context, times, layout);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, together with the non-null background set next, lets a touch outside
        // the popup dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private ListView createList(Context context, String[] items, LinearLayout parent) {
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 0 starts checked in each list, so a tap on one list still reports the first row of
        // the other.
        list.setItemChecked(0, true);
        list.setOnItemClickListener(this);
        parent.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return list;
    }

    public void setFilterListener(FilterListener listener) {
        filterListener = listener;
    }

    public void setDismissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView updates its checked item before calling the item listener, so the tapped
        // row is already the checked one here.
        filterListener.onFilterResult(subjects[subjectList.getCheckedItemPosition()],
                times[timeList.getCheckedItemPosition()]);
        // Every tap closes the popup, so changing both values takes two openings.
        dismiss();
    }
}
