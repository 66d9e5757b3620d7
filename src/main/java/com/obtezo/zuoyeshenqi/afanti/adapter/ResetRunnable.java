/*
 * Clears the owner adapter's animating flag and redraws the list, the same result as the handler's
 * 29029 message.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

class ResetRunnable
        implements Runnable
{
    final QuestionDetailAdapter owner;

    ResetRunnable(QuestionDetailAdapter paramQuestionDetailAdapter)
    {
        owner = paramQuestionDetailAdapter;
    }

    @Override
    public void run()
    {
        owner.animating = false;
        owner.notifyDataSetChanged();
    }
}
