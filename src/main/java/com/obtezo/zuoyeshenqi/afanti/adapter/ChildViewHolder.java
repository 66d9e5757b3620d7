/*
 * Caches a child row's image and button views so that recycled rows skip repeated findViewById
 * lookups.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

// 子项,用于保存图片
class ChildViewHolder{

    final BaseExpandableListAdapter outer;
    ChildViewHolder(BaseExpandableListAdapter adapter) {
        outer = adapter;
    }

    ImageView image;
    ImageButton button;

}
