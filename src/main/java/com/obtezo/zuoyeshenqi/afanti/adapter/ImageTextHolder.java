/*
 * Holds an image view and a text view for reuse.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImageTextHolder
{

    ImageTextHolder() {
    }

    ImageView emptyImage;
    TextView acceptToast;
}
