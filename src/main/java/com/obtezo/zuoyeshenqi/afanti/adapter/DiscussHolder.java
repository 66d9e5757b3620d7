/*
 * Caches the views of one discussion row, stored as the row's tag and filled by both the picture
 * and text layouts; text rows leave thumb unset.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.view.VView;

class DiscussHolder
{

    DiscussHolder() {
    }

    ImageView acceptStatusIcon;
    TextView postTime;
    Button replyButton;
    ImageButton reportButton;
    VView userIcon;
    Button acceptButton;
    TextView userName;
    ImageView acceptStatusIconNail;
    ImageButton thumb;
    TextView contentText;
    TextView replyTo;
    TextView replyUserName;
}
