package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.ImageButton;

/**
 * This class represents the empty holder of a collection when there's no collection in the collection list.
 * It is used as an internal data structure.
 * 
 */
class FavoriteEmptyViewHolder {
    /**
     * Only the button is looked up here; the adapter binds nothing else to this row.
     */
    ImageButton emptyButton;
    final FavoriteAdapter adapter;

    FavoriteEmptyViewHolder(FavoriteAdapter favoriteAdapter) {
        adapter = favoriteAdapter;
    }
}
