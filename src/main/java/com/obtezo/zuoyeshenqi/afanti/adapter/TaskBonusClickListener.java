/*
 * Handles a tap on a task row's claim button. It disables the button and marks the task as
 * requesting, then starts a BonusTask that is given the task, the adapter, the button, the row
 * position and the activity.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.app.Activity;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.basicclass.UserTask;
import com.obtezo.zuoyeshenqi.afanti.network.BonusTask;

/**
 * Claims the row's reward. The button stays disabled until the BonusTask refreshes the row.
 */
class TaskBonusClickListener implements View.OnClickListener {
    final TaskListAdapter adapter;
    final UserTask task;
    final int position;
    final Activity activity;

    TaskBonusClickListener(TaskListAdapter adapter, UserTask task, int position, Activity activity) {
        this.adapter = adapter;
        this.task = task;
        this.position = position;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Disabling the button first keeps a second tap from starting another BonusTask for the
        // same task.
        v.setEnabled(false);
        task.setRequesting(true);
        new BonusTask(task, adapter, v, position, activity).execute();
    }
}
