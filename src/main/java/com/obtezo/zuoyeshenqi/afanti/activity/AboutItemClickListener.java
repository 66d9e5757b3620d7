/*
 * Reacts to taps on rows of the about screen's list; the switch on position has only a default
 * branch, which returns without acting.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;
import android.widget.AdapterView;

class AboutItemClickListener implements AdapterView.OnItemClickListener {
    final AboutActivity activity;

    AboutItemClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
            default:
                return;
        }
    }
}
