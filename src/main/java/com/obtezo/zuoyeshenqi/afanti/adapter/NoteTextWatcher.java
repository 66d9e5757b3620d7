/*
 * Keeps NewFavoriteAdapter's notes list in step with one EditText: every edit writes the whole
 * text into notes at the watcher's position. When a row is recycled, the adapter must retarget the
 * watcher with setPosition and keep it disabled while it puts the stored note in, or that text
 * would be written back.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Writes typed text into the adapter's note of its group. Disabled while the adapter sets the
 * stored note on a recycled row.
 */
class NoteTextWatcher implements TextWatcher {
    final NewFavoriteAdapter adapter;
    private int position;
    private boolean enabled = true;

    NoteTextWatcher(NewFavoriteAdapter adapter) {
        this.adapter = adapter;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (enabled) {
            // Replaces the whole entry rather than appending, so notes must already have an
            // element at this position; List.set throws otherwise.
            adapter.notes.set(position, s.toString());
        }
    }
}
