/*
 * Holds a favourite-collection group header's icon, top line, title tag and note views, tied to
 * its FavoriteCollectionAdapter.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder{

    final FavoriteCollectionAdapter owner;
    ImageView leftTag;
    TextView topLine;
    TextView tag;
    TextView note;
    GroupViewHolder(FavoriteCollectionAdapter owner) {
        this.owner = owner;
    }

}
