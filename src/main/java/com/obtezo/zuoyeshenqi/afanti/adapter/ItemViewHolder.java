/*
 * Plain field holder caching one list row's subviews: the root layout, a VView, a SexualImageView,
 * six text labels and a check box.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.view.SexualImageView;
import com.obtezo.zuoyeshenqi.afanti.view.VView;

class ItemViewHolder {
    RelativeLayout root;
    VView vView;
    SexualImageView sexualImage;
    TextView tagText, titleText, timeText, typeText, contentText, noteText;
    CheckBox checkBox;
}
