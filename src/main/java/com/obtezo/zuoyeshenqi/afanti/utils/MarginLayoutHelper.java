/*
 * Sets margins on a TextView that sits in either a FrameLayout or a RelativeLayout. A code given
 * to the constructor chooses which: 15 uses frame params and 4 uses relative params. The view's
 * existing params are reused, or new ones of the given width and height are created. Any other
 * code leaves both null, so setMargins then only requests a layout.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MarginLayoutHelper {

    private TextView textView;
    private RelativeLayout.LayoutParams relativeParams;
    private FrameLayout.LayoutParams frameParams;

    public MarginLayoutHelper(TextView view, int hierarchyType, int width, int height) {
        textView = view;
        if (hierarchyType == 15) {
            // The cast throws ClassCastException if the view already has params of another layout
            // type.
            frameParams = ((FrameLayout.LayoutParams) view.getLayoutParams());
            if (frameParams == null) {
                frameParams = new FrameLayout.LayoutParams(width, height);
            }
        } else if (hierarchyType == 4) {
            relativeParams = ((RelativeLayout.LayoutParams) view.getLayoutParams());
            if (relativeParams == null) {
                relativeParams = new RelativeLayout.LayoutParams(width, height);
            }
        }
    }

    public void setMargins(int left, int top, int right, int bottom) {
        if (frameParams != null) {
            frameParams.setMargins(left, top, right, bottom);
            // Setting the params again attaches a newly created set to the view; requestLayout
            // then has the margins measured.
            textView.setLayoutParams(frameParams);
        } else if (relativeParams != null) {
            relativeParams.setMargins(left, top, right, bottom);
            textView.setLayoutParams(relativeParams);
        }
        textView.requestLayout();
    }
}
