package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.view.VView;

/**
 * This class represent a holder of a main menu item, which is used for
 * displaying the information of a single item in the menu.
 * 
 */
class MainMenuViewHolder {
    /**
     * These are filled once when the row is inflated and stay null until then.
     */
    VView icon = null;
    ImageView redPoint = null;
    TextView title = null;
    TextView content = null;
}
