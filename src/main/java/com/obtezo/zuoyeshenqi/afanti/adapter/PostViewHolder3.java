/*
 * Caches a post row's views for reuse. Beyond the set kept by PostViewHolder2, it also holds a
 * price view and a status view.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.view.VView;

class PostViewHolder3 {
    ImageView thumbView;
    ImageView badgeView;
    TextView titleView;
    TextView contentView;
    TextView priceView;
    TextView timeView;
    VView avatarView;
    TextView countView;
    TextView statusView;
    ImageButton moreButton;
    Button actionButton;
}
