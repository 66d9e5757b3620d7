/*
 * Caches the views of one post row, including an avatar VView, so a recycled row is rebound
 * without repeated findViewById calls.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.view.VView;

class PostViewHolder2 {
    ImageButton moreButton;
    Button actionButton;
    TextView countView;
    TextView titleView;
    ImageView thumbView;
    ImageView badgeView;
    TextView contentView;
    TextView timeView;
    VView avatarView;
}
