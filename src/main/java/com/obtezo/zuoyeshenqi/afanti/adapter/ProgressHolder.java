/*
 * Holds references to an image view, a progress bar, a status text view and a retry button, so a
 * row can be rebound without lookups.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ProgressHolder
{

    ProgressHolder() {
    }

    public ImageView searchingImage;
    public ProgressBar uploadingBar;
    public TextView statusText;
    public Button retryButton;
}
