/*
 * Toggles the tapped row's entry in checkedStates, the list ContactInviteClickListener reads, and
 * redraws the list.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a contact flips its check mark.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseContactActivity activity;

    ContactItemClickListener(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.checkedStates.set(position, !activity.checkedStates.get(position));
        // The adapter is notified so the row's check mark shows the new state.
        activity.contactAdapter.notifyDataSetChanged();
    }
}
