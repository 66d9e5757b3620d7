/*
 * Closes the help-seeking screen on click by finishing the activity; it sets no result itself
 * before finishing.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

class SeekHelpCloseClickListener implements View.OnClickListener {
    final SeekHelpActivity activity;

    SeekHelpCloseClickListener(SeekHelpActivity seekHelpActivity) {
        activity = seekHelpActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
