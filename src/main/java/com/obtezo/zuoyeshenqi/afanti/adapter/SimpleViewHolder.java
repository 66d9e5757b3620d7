/*
 * Caches a row's title, icon and action button views for reuse.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class SimpleViewHolder {
    TextView titleView;
    ImageView iconView;
    Button actionButton;
}
