package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class represents a holder of a collection which has a shadowed effect in the collection list.
 * It is used as an internal data structure.
 * 
 */
class FavoriteShadowedViewHolder {
    /**
     * FavoriteAdapter fills these when the row is inflated; each stays null until then.
     */
    ImageView icon;
    TextView description;
    TextView gradeSubject;
    TextView time;
    TextView whetherKnown;
    final FavoriteAdapter adapter;

    FavoriteShadowedViewHolder(FavoriteAdapter favoriteAdapter) {
        adapter = favoriteAdapter;
    }
}
