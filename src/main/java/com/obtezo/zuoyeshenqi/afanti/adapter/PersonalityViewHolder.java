package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class represent a holder of a personalized item, which is used for
 * displaying the information of an item of the personalized setting.
 * 
 */
public class PersonalityViewHolder {
    /**
     * Views of one personality row, filled when it is inflated and reused through the row's tag.
     */
    public CheckBox checkBox;
    public ImageView icon;
    public TextView title;

    final PersonalityAdapter adapter;

    public PersonalityViewHolder(PersonalityAdapter personalityAdapter) {
        adapter = personalityAdapter;
    }
}
