/*
 * Routes taps on settings list rows by position: 2 shows the clear-cache dialog, 3 opens help and
 * 4 opens about.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.widget.AdapterView;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsActivity activity;

    SettingsItemClickListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long itemId) {
        // Positions are hard-coded, so any change to row order must be mirrored here; taps on
        // other positions do nothing.
        switch (pos) {
            case 2:
                activity.showClearCacheDialog();
                break;
            case 3:
                activity.openHelp();
                break;
            case 4:
                activity.openAbout();
                break;
            default:
                break;
        }
    }
}
