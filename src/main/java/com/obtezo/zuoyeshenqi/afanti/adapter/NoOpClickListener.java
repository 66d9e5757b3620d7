/*
 * Click handler whose onClick does nothing, so a view given it takes clicks without any effect.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final QuestionDiscusBoardAdapter adapter;

    NoOpClickListener(QuestionDiscusBoardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
