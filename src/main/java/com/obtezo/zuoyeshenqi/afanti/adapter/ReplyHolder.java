package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of a reply row, tied to the adapter that created it.
 */
class ReplyHolder
{

    ReplyHolder(QuestionDetailAdapter adapter) {
        this.adapter = adapter;
    }

    public ImageView acceptStatusIcon;
    final QuestionDetailAdapter adapter;
    public TextView contentText;
    public Button acceptButton;
}
