/*
 * Click listener for one image inside a NewFavoriteAdapter group. It keeps the group and child
 * positions fixed when the row was bound and, on click, passes them to onImageDelete on the
 * adapter's listener field.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.view.View;

/**
 * Button on one image of a NewFavoriteAdapter group: hands the image's group and child position to
 * the adapter's listener.
 */
class ImageClickListener2 implements View.OnClickListener {
    final NewFavoriteAdapter adapter;
    final int groupPosition;
    final int childPosition;

    ImageClickListener2(NewFavoriteAdapter adapter, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so the adapter's listener must be set before the
        // first tap.
        adapter.listener.onImageDelete(groupPosition, childPosition);
    }
}
