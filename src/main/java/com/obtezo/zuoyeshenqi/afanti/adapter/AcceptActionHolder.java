package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of the tab row (server answer / user answers). All fields start null.
 */
class AcceptActionHolder
{

    AcceptActionHolder() {
    }

    public ImageView countIcon;
    public TextView countLeftText;
    public TextView countRightText;
    public Button serverTabButton;
    public Button userTabButton;
    public TextView userTabText;
}
