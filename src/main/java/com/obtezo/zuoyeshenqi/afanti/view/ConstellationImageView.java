/*
 * ImageView that toggles itself from a constellation string: null or empty hides it, otherwise it
 * shows one fixed drawable and carries the name as its content description.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * Shows the user's constellation sign; an empty constellation hides it.
 */
public class ConstellationImageView extends ImageView {

    public ConstellationImageView(Context context) {
        super(context);
    }

    public ConstellationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConstellation(String constellation) {
        if (TextUtils.isEmpty(constellation)) {
            setVisibility(GONE);
        } else {
            setImageResource(R.drawable.personality_constellation);
            // The drawable is the same for every sign; only the accessibility description names
            // the constellation.
            setContentDescription(constellation);
            setVisibility(VISIBLE);
        }
    }
}
