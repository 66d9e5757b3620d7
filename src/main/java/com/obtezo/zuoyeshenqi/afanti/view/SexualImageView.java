/*
 * Picks one of two drawables from a gender string and sets visibility to match, so one view can be
 * rebound whenever the data changes.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * Shows the female or male sign for "女" or "男"; any other value hides it.
 */
public class SexualImageView extends ImageView {

    public SexualImageView(Context context) {
        super(context);
    }

    public SexualImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGender(String gender) {
        // Calling equals on the constant means a null gender takes the hidden branch instead of
        // throwing.
        if ("女".equals(gender)) {
            setImageResource(R.drawable.personality_detail_female);
            setVisibility(VISIBLE);
        } else if ("男".equals(gender)) {
            setImageResource(R.drawable.personality_detail_male);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
