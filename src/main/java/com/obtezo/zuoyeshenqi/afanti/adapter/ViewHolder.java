package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.TextView;

/**
 * Caches one row's text view. owner records the TextListAdapter that created it.
 */
public final class ViewHolder {

    public TextView text;
    final TextListAdapter owner;

    public ViewHolder(TextListAdapter adapter) {
        owner = adapter;
    }

}
