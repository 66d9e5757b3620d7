/*
 * Click handler for a list row: it finds the row's cbSelected check box and passes it to
 * SeekFriendsAdapter.toggleSelection, along with the row position fixed at construction.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.obtezo.zuoyeshenqi.afantix.R;

class CheckBoxClickListener implements View.OnClickListener {
    final SeekFriendsAdapter owner;
    final int position;

    CheckBoxClickListener(SeekFriendsAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The clicked view must be, or contain, a view with id cbSelected; otherwise null reaches
        // toggleSelection.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbSelected);
        owner.toggleSelection(checkBox, position);
    }
}
