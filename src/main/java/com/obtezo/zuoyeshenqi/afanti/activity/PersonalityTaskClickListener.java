/*
 * Opens UserTaskActivity and marks the daily and novice task points as clicked through the
 * PointManager singleton.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.utils.PointManager;

/**
 * 打开任务页，参见{@link PersonalityActivity}
 */

class PersonalityTaskClickListener implements View.OnClickListener
{
    PersonalityActivity activity;

    PersonalityTaskClickListener(PersonalityActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.startActivity(new Intent(activity, UserTaskActivity.class));
        // Both points are marked on every click, whether or not either was already clicked.
        PointManager.getInstance().getPoint("LITTLE_POINT_TASK_DAILY").setClicked(true);
        PointManager.getInstance().getPoint("LITTLE_POINT_TASK_NOVICE").setClicked(true);
    }
}
