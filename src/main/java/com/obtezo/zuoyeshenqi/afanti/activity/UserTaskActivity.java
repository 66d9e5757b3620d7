/*
 * Shows the balance from UserInfo at once and fetches the task list through
 * ConnectionManager.submitTask while a progress dialog is up. UserTaskLoadRunnable and
 * UserTaskHandler bring the reply back as userTasksResult, and showUserTasks parses it into the
 * tasks list that the adapter shares. The BonusListener callbacks update the balance and show a
 * tip whose button starts a fresh load.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.adapter.TaskListAdapter;
import com.obtezo.zuoyeshenqi.afanti.basicclass.UserTask;
import com.obtezo.zuoyeshenqi.afanti.network.BonusListener;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's tasks with their rewards, the balance and the way to the mall. Claiming a reward runs
 * a BonusTask, which reports back through BonusListener.
 */
public class UserTaskActivity extends BaseActivity implements BonusListener {
    Handler handler = new UserTaskHandler(this);
    /**
     * Raw reply of the last load; it may be null, which showUserTasks treats as a failure.
     */
    String userTasksResult;
    /**
     * The same list object the adapter was given, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<UserTask> tasks = new ArrayList<UserTask>();
    private TaskListAdapter adapter;
    private ListView taskList;
    private TextView balanceText;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_task);
        setTitleWithBackButton("任务");
        taskList = (ListView) findViewById(R.id.lvUserTask);
        balanceText = (TextView) findViewById(R.id.tvUserTaskBalance);
        Button mallButton = (Button) findViewById(R.id.btnUserTaskMall);
        mallButton.setOnClickListener(new UserTaskMallClickListener(this));
        adapter = new TaskListAdapter(tasks, this);
        taskList.setAdapter(adapter);
        // Shows the locally known balance before any server reply.
        updateBalance(UserInfo.getInstance().getAccountBalance());

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("加载中..");
        // Backing out of the first load leaves the screen.
        progressDialog.setOnCancelListener(new UserTaskCancelListener(this));
        loadUserTasks();
    }

    private void loadUserTasks() {
        // Every load, reloads included, shows the spinner; showUserTasks always dismisses it
        // first.
        progressDialog.show();
        ConnectionManager.getInstance().submitTask(new UserTaskLoadRunnable(this));
    }

    /**
     * Called by UserTaskHandler once userTasksResult is stored: a reply with status 0 carries the
     * task list at index 1.
     */
    final void showUserTasks() {
        progressDialog.dismiss();
        // A failed or refused reply leaves the old list on screen.
        if (userTasksResult == null || StatusDecoder.getResponseStatus(userTasksResult) != 0) {
            ToastUtils.showShortToast("加载任务失败");
            return;
        }
        try {
            // Element 1 of the reply array is itself JSON text, so it is parsed a second time; for
            // example, [0,"[{...},{...}]"] yields two tasks.
            JSONArray tasksArray = new JSONArray(new JSONArray(userTasksResult).getString(1));
            // Cleared only after both parses succeed; a bad entry later on leaves the tasks added
            // before it in the list.
            tasks.clear();
            for (int i = 0; i < tasksArray.length(); i++) {
                tasks.add(new UserTask(new JSONObject(tasksArray.getString(i))));
            }
        } catch (Exception e) {
            Logger.error("UserTaskActivity", "showUserTasks, error: " + e.toString());
        }
        // Runs even after a parse error, so the adapter shows whatever the list now holds.
        adapter.notifyDataSetChanged();
    }

    /**
     * The tip dialog's button was tapped (the dialog is already closed): the list is reloaded so
     * it shows the server's current state.
     */
    final void onTaskDialogClick() {
        loadUserTasks();
    }

    @Override
    public void updateBalance(int newBalance) {
        // Appends the price unit string to the number, for example 120 followed by the unit.
        balanceText.setText(newBalance + getResources().getString(R.string.price_unit));
    }

    @Override
    public void showTip(String msg) {
        // With a null parent, the layout params of the inflated root are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_task_tip, null);
        ((TextView) view.findViewById(R.id.tvUserTaskTip)).setText(msg);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        // The listener is attached after create so it can be given the dialog instance it closes.
        view.findViewById(R.id.btnUserTaskTip).setOnClickListener(new UserTaskDialogClickListener(this, dialog));
        dialog.show();
    }
}
