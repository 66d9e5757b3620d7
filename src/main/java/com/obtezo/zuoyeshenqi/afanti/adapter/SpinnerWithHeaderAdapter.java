/*
 * Wraps another spinner adapter and puts an extra header row at position 0, shifting each wrapped
 * item down by one. getView and getDropDownView build the header for position 0 and otherwise ask
 * the wrapped adapter for position - 1; getItem, isEnabled and getCount apply the same offset.
 * Data-set observers, stable ids and emptiness are passed straight to the wrapped adapter, so its
 * change notifications reach the spinner directly.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

public class SpinnerWithHeaderAdapter implements ListAdapter, SpinnerAdapter {

    private SpinnerAdapter adapter;
    private Context context;
    private int headerLayout;
    /**
     * -1 means no drop-down header layout: the popup then gets a plain empty View as its first
     * row.
     */
    private int dropDownHeaderLayout;
    private LayoutInflater inflater;

    public SpinnerWithHeaderAdapter(SpinnerAdapter adapter, int headerLayout,
            int dropDownHeaderLayout, Context context) {
        this.adapter = adapter;
        this.context = context;
        this.headerLayout = headerLayout;
        this.dropDownHeaderLayout = dropDownHeaderLayout;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 
     * @param headerLayout Layout resource identifier of the header view to use in the spinner selection field.
     *            The spinner popup then gets an invisible header view.
     */
    public SpinnerWithHeaderAdapter(SpinnerAdapter adapter,
            int headerLayout, Context context) {
        // Passes -1 for the drop-down header, giving the popup an invisible first row.
        this(adapter, headerLayout, -1, context);
    }

    private View inflateHeaderView(ViewGroup parent) {
        return inflater.inflate(headerLayout, parent, false);
    }

    private View inflateDropDownHeader(ViewGroup parent) {
        return inflater.inflate(dropDownHeaderLayout, parent, false);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // An empty wrapped adapter gives 0 rows with no header; otherwise one more than its count,
        // e.g. 3 items give 4 rows, row 0 the header and row 3 the wrapped item 2.
        int c = adapter.getCount();
        if (c == 0)
            c = 0; // return 0 if there is no items in the list
        else
            c++; // add 1 for the header view
        return c;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (dropDownHeaderLayout == -1) {
                return new View(context); // invisible header view in spinner
                                          // popup;
            } else {
                return inflateDropDownHeader(parent);
            }
        } else {
            // Passes null instead of convertView because all rows report one view type, so a
            // recycled view could be the header and must not reach the wrapped adapter.
            return adapter.getDropDownView(position - 1, null, parent);
        }
    }

    @Override
    public Object getItem(int position) {
        // The header has no item, so position 0 returns null.
        return (position == 0) ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0 while hasStableIds mirrors the wrapped adapter.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With a single type, views are not matched by type; getView and getDropDownView avoid
        // this by never reusing convertView.
        return 0; // a default value
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header is inflated fresh on every call, and wrapped rows are built without a
        // recycled view, for the reason noted in getDropDownView.
        return (position == 0) ? inflateHeaderView(parent) : adapter.getView(
                position - 1, null, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 1; // same as getItemViewType
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Delegated, which agrees with getCount returning 0 exactly when the wrapped adapter has
        // no items.
        return adapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        // The header row is disabled so it cannot be chosen; this is also why areAllItemsEnabled
        // returns false.
        return (position != 0);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches the
        // spinner without this class forwarding anything.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

}
