/*
 * Caches the views of one row for reuse. They include a play button, a background button and two
 * separate progress bars, one named for progress and one for loading.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.view.VView;

class ProgressViewHolder {
    VView avatarView;
    ImageView iconView;
    TextView titleView;
    TextView contentText;
    TextView timeText;
    TextView statusView;
    ImageButton playButton;
    ProgressBar progressBar;
    ProgressBar loadingBar;
    Button backgroundButton;
    ImageView thumbView;
}
