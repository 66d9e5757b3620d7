/*
 * Caches the views of one success row (status index 1), so getSuccessView calls findViewById only
 * when the layout is first inflated.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.view.VView;

class SuccessViewHolder {

    Button backgroundButton;
    Button redPointButton;

    TextView userNameText;
    TextView contentText;
    TextView timeText;
    TextView titleText;
    TextView gradeText;
    VView userIcon;

    ImageButton thumbButton;

    ImageView solvedMarker;
    ImageView redPoint;
}
