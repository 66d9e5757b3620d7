package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of a row with accept and reply actions. All fields start null.
 */
class AcceptActionHolder
{

    AcceptActionHolder() {
    }

    public ImageView acceptStatusIcon;
    public TextView userName;
    public TextView postTime;
    public Button acceptButton;
    public Button replyButton;
    public TextView replyTo;
}
