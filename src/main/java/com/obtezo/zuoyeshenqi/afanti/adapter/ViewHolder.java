package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Caches one row's text view. owner records the adapter that created it (no TextListAdapter
 * exists, and nothing creates this holder).
 */
public final class ViewHolder {

    public TextView text;
    final BaseAdapter owner;

    public ViewHolder(BaseAdapter adapter) {
        owner = adapter;
    }

}
