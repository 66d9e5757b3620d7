package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of the server-answer failure row, tied to the adapter that created it.
 */
class ReplyHolder
{

    ReplyHolder(QuestionDetailAdapter adapter) {
        this.adapter = adapter;
    }

    public ImageView failImage;
    final QuestionDetailAdapter adapter;
    public TextView failText;
    public Button retryButton;
}
