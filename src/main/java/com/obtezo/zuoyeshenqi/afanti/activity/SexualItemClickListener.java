/*
 * Maps a tapped row to a sex through sexNames by position. A new choice updates the list, shows
 * progress and starts SexualSubmitTask.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picking the current sex closes the screen; picking the other one sends it to the server.
 */
class SexualItemClickListener implements AdapterView.OnItemClickListener {
    final ChangeUserSexualActivity activity;

    SexualItemClickListener(ChangeUserSexualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Written before the comparison because SexualSubmitTask and SexualHandler read it later.
        activity.pendingSex = activity.sexNames[position];
        if (activity.pendingSex.equals(activity.currentSex)) {
            activity.finish();
            return;
        }
        // The selection moves at once; SexualHandler moves it back if the server refuses.
        activity.optionAdapter.setSelectedItem(activity.pendingSex);
        activity.optionAdapter.notifyDataSetChanged();
        activity.progressDialog.show();
        new SexualSubmitTask(activity).start();
    }
}
