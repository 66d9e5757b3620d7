/*
 * ImageView subclass with only the code and XML constructors, so it can be named in layouts; its
 * image and visibility come from the layout and the caller.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The accepted-answer mark on the question header of the discussion board; the adapter only
 * shows or hides it.
 */
public class AcceptStatusImageView extends ImageView {

    public AcceptStatusImageView(Context context) {
        super(context);
    }

    public AcceptStatusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
