/*
 * Provides a helper that redraws a task list after background work has changed a task, by
 * notifying the list's adapter.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import com.obtezo.zuoyeshenqi.afanti.basicclass.UserTask;

/**
 * Adapter refreshes run after background work.
 */
public class AdapterUtil {

    /**
     * Rebinds the task rows, so the row of task shows its new status.
     */
    public static void refreshTaskItem(TaskListAdapter adapter, UserTask task) {
        adapter.notifyDataSetChanged();
    }
}
