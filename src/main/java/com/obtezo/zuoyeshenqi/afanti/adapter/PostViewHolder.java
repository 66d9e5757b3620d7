/*
 * Caches the views of one post row in the history list; getPostView fills it when it inflates the
 * layout and reads it back from the row's tag on reuse.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.view.VView;

class PostViewHolder {

    Button backgroundButton;
    TextView bonusButton;

    TextView gradeText;
    TextView timeText;
    TextView userNameText;
    TextView contentText;
    TextView replyCountText;
    VView userIcon;

    ImageButton optionsButton;
    ImageButton thumbButton;

    ImageView solvedMarker;
    ImageView redPoint;
}
