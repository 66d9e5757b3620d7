package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class represents a holder of a collection which has a text view featured in the collection list.
 * It is used as an internal data structure.
 * 
 */
class FavoriteTextViewHolder {
    /**
     * This holder has the same fields as the shadowed one, plus an error icon and message that
     * replace grade and time on some rows.
     */
    ImageView icon;
    TextView description;
    TextView gradeSubject;
    TextView time;
    TextView whetherKnown;
    ImageView errorIcon;
    TextView errorInfo;
    final FavoriteAdapter adapter;

    FavoriteTextViewHolder(FavoriteAdapter favoriteAdapter) {
        adapter = favoriteAdapter;
    }

}
