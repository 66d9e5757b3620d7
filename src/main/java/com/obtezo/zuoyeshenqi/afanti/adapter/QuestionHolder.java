package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.view.VView;

/**
 * Cached views of the question row. Fields stay null until assigned, and BlurTask puts its image
 * on blur.
 */
class QuestionHolder
{

    QuestionHolder(QuestionDetailAdapter adapter) {
        this.adapter = adapter;
    }

    public VView userIcon;
    final QuestionDetailAdapter adapter;
    public TextView userName;
    public TextView bonus;
    public TextView postTime;
    public TextView gradeAndSubject;
    public TextView contentText;
    public ImageButton thumb;
    public ImageView blur;
    public ImageButton addInformation;
}
