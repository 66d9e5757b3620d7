/*
 * Click handler attached to the check box itself: it casts the clicked view to CheckBox and
 * forwards it, with the stored position, to SeekFriendsAdapter.toggleSelection.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxViewClickListener implements View.OnClickListener {

    final SeekFriendsAdapter owner;
    final int position;

    CheckBoxViewClickListener(SeekFriendsAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        CheckBox checkBox = (CheckBox) view;
        owner.toggleSelection(checkBox, position);
    }
}
