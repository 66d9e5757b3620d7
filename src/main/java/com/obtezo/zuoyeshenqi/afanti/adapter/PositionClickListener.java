/*
 * Remembers a list position on the owner adapter as the reply target and then moves focus to the
 * adapter's reply input.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.view.View;

class PositionClickListener
        implements View.OnClickListener
{
    final QuestionDetailAdapter owner;
    final int position;

    PositionClickListener(QuestionDetailAdapter paramQuestionDetailAdapter, int paramInt)
    {
        owner = paramQuestionDetailAdapter;
        position = paramInt;
    }

    @Override
    public void onClick(View paramView)
    {
        owner.replyPosition = position;
        owner.focusReplyInput();
    }
}
