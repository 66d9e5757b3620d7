package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.ImageView;

/**
 * This class represent a holder of practice question item, which is used for
 * displaying the image of a single item in the practice list.
 * 
 * 
 */
public class PracticeViewHolder {
    /**
     * Holds the row's image view, looked up once when the row is inflated.
     */
    ImageView image;
    final PracticeAdapter adapter;

    public PracticeViewHolder(PracticeAdapter practiceAdapter) {
        adapter = practiceAdapter;
    }
}
