/*
 * Dispatches clicks on the practice screen by view id: close exits the practice, the capable and
 * incapable buttons count an answer and report it, and getAnswer shows a toast.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.view.View;

import com.obtezo.zuoyeshenqi.afantix.R;

class PracticeClickListener implements View.OnClickListener
{
    final PracticeActivity activity;
    PracticeClickListener(PracticeActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.closePannel:
            {
                activity.exitPractice();
            }
            break;
            case R.id.capable:
            {
                // The counter rises on every tap, but onAnswered runs only while currentIndex is
                // below totalCount; with totalCount 5 and currentIndex 5 a tap still counts yet no
                // answer is reported. Capable passes 1, incapable passes 0.
                ++activity.capableCount;
                if (activity.currentIndex < activity.totalCount)
                {
                    activity.onAnswered(1);
                }
            }
            break;
            case R.id.incapable:
            {
                ++activity.incapableCount;
                if (activity.currentIndex < activity.totalCount)
                {
                    activity.onAnswered(0);
                }
            }
            break;
            case R.id.getAnswer:
            {
                activity.showDevelopingToast();
            }
            break;
            default: {

            }
            break;
        }
    }
}
