/*
 * Caches the views of one question row, including price, status, badge and avatar, so a recycled
 * row is rebound without new lookups.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.view.VView;

class QuestionViewHolder {
    TextView priceView;
    ImageView thumbView;
    ImageView badgeView;
    VView avatarView;
    TextView titleView;
    TextView contentView;
    TextView timeView;
    TextView countView;
    TextView statusView;
    ImageButton moreButton;
    Button actionButton;
}
