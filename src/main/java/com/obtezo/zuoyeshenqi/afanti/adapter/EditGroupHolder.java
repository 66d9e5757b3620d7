/*
 * Holds the looked-up views of one editable group row in NewFavoriteAdapter, so a recycled row can
 * be rebound without searching again, together with the NoteTextWatcher attached to its note
 * field.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of one editable group row of NewFavoriteAdapter, with the note's watcher.
 */
class EditGroupHolder {
    final NewFavoriteAdapter owner;
    ImageView leftTag;
    TextView tag;
    ImageView takePicIcon;
    EditText note;
    NoteTextWatcher watcher;
    TextView topLine;

    EditGroupHolder(NewFavoriteAdapter owner) {
        this.owner = owner;
    }
}
