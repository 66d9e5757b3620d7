/*
 * Fills one list row per UserTask: name, description, a finished/total progress text such as 2/5,
 * and the reward written as + then the amount then the price-unit string. Each row's button gets a
 * TaskBonusClickListener holding this adapter, the task, its position and the activity. The
 * adapter keeps the caller's list itself, so later changes to that list are what getCount and
 * getView read.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.UserTask;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

/**
 * Task rows: name, description, progress, reward and the claim button. Status 3 means the reward
 * was claimed. The activity must implement BonusListener.
 */
public class TaskListAdapter extends BaseAdapter {
    private ArrayList<UserTask> tasks;
    private Activity activity;

    public TaskListAdapter(ArrayList<UserTask> tasks, Activity activity) {
        this.tasks = tasks;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a slot in the list, not a particular task.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row is reused as it is, so every text and the button state below are set
            // again on each call, leaving nothing from the row's earlier task.
            view = LayoutInflater.from(activity).inflate(R.layout.item_user_task, null);
        }
        UserTask task = tasks.get(position);
        ((TextView) view.findViewById(R.id.tvItemUserTaskName)).setText(task.getTaskName());
        ((TextView) view.findViewById(R.id.tvItemUserTaskDescription)).setText(task.getTaskDescription());
        ((TextView) view.findViewById(R.id.tvItemUserTaskProgress)).setText(task.getFinishedNum() + "/" + task.getSumNum());
        ((TextView) view.findViewById(R.id.tvItemUserTaskReward)).setText("+" + task.getReward()
                + activity.getResources().getString(R.string.price_unit));
        Button bonusButton = (Button) view.findViewById(R.id.btnItemUserTaskBonus);
        if (task.getStatus() == 3) {
            bonusButton.setText("已领取");
            bonusButton.setEnabled(false);
        } else {
            bonusButton.setText("领取");
            // While the task's request is running the button is off, so a second tap cannot start
            // another claim for the same task.
            bonusButton.setEnabled(!task.isRequesting());
        }
        // A fresh listener is set on every call because a recycled button still holds the one made
        // for its earlier task and position.
        bonusButton.setOnClickListener(new TaskBonusClickListener(this, task, position, activity));
        return view;
    }
}
