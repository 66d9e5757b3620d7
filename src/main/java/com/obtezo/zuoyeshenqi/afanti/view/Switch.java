/*
 * Subclasses the platform switch and adds only its two constructors.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of the settings rows.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this AttributeSet form.
     */
    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
