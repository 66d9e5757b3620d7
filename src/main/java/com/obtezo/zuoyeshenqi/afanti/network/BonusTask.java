/*
 * Claims a task's bonus from the server off the main thread, then updates the task, the account
 * balance and the list row on the main thread. doInBackground asks ConnectionManager for the
 * bonus, and onPostExecute decodes the response status. On success it marks the task, saves the
 * new balance and notifies the hosting activity through BonusListener; on a known failure status
 * it shows a message. The activity is held weakly, so once it is gone, messages fall back to
 * toasts and the balance callback is skipped. The row is refreshed only if its view still carries
 * the tag set in the constructor.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.obtezo.zuoyeshenqi.afanti.adapter.AdapterUtil;
import com.obtezo.zuoyeshenqi.afanti.adapter.TaskListAdapter;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.UserTask;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class BonusTask extends AsyncTask<Void, Void, String> {

    private WeakReference<Activity> activityRef;
    private UserTask task;
    private TaskListAdapter adapter;
    private View view;
    /**
     * Tag given to the row view at construction; compared with the view's tag after the request to
     * tell whether the view still shows this task.
     */
    private int tag = -1;

    public BonusTask(UserTask task, TaskListAdapter adapter, View view, int listitemTag,
                     Activity activity) {
        this.task = task;
        this.adapter = adapter;
        this.view = view;
        this.tag = listitemTag;
        // Stamps the view so that a later reuse for another item, which retags it, can be detected
        // in onPostExecute.
        this.view.setTag(listitemTag);
        activityRef = new WeakReference<>(activity);
    }


    /**
     * Sends the message to the activity's showTip while the activity is alive, otherwise to a
     * plain toast; the activity must implement BonusListener for the cast to succeed.
     */
    private void showMessage(String content){
        Activity activity = activityRef.get();
        if(activity != null) {
            BonusListener listener = (BonusListener) activity;
            listener.showTip(content);
        }
        else
            ToastUtils.showShortToast(content);

    }
    @Override
    protected String doInBackground(Void... params) {
        return ConnectionManager.getInstance().getTaskBonus(
                task.getId());
    }

    @Override
    protected void onPostExecute(String content) {
        // Cleared on every outcome, including a null response.
        task.setRequesting(false);
        if (content == null) //Not an effective answer
            ToastUtils.showShortToast(LeshangxueApplication.getInstance().getResources()
                    .getString(R.string.task_bonus_fail));
        else {
            // This local tag holds the response status and shadows the field; the field is used
            // again only at the end.
            int tag = StatusDecoder.getResponseStatus(content);
            if (tag == 0) {//领取成功
                task.setStatus(3);
                try {
                    // The new balance is read from the second element of the response array, a
                    // JSON object string holding account_balance; any parse error is logged and
                    // skips the balance update, but not the toast below.
                    JSONArray contentArray = new JSONArray(content);
                    String secondConentStr = contentArray.getString(1);
                    JSONObject secondContentObj = new JSONObject(secondConentStr);
                    int newBalance = secondContentObj.getInt("account_balance");
                    UserInfo.getInstance().setAccountBalance(newBalance);
                    // The balance is stored in UserInfo even when the activity is gone; the
                    // listener is notified only if it is still alive.
                    BonusListener listener = (BonusListener) activityRef.get();
                    if(listener != null)
                        listener.updateBalance(newBalance);
                } catch (Exception e) {
                    Logger.logError("GetTaskBonusTask", "onPostExecute, error: " + e.toString());
                }

                // The toast joins a fixed prefix, the task's bonus and the price-unit string.
                String toastStr = "已领取" + task.getBonus() + LeshangxueApplication.getInstance().getResources().getString(R.string.price_unit);
                ToastUtils.showShortToast(toastStr);
                //如果是每日签到，需要更新SharedPreferences
                if (task.getName().equals("每日签到")) {
                    // For the daily check-in task, the status (always 0 on this branch) and the
                    // current day number are written to preferences with a synchronous commit.
                    Logger.logInfo("GetTaskBonusTask *** ", "task name is " + task.getName());
                    SharedPreferences preferences = LeshangxueApplication.getInstance().getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("sign_in_status", tag);
                    // Milliseconds divided by 86,400,000 give whole days since the epoch in UTC;
                    // for example, 172,800,000 ms gives day 2.
                    long signTime = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
                    editor.putLong("sign_in_last_time", signTime);
                    editor.commit();
                }

            } else if (tag == 13) {//任务已过期
                // Expired and incomplete go through showMessage, while a duplicate claim and a
                // null response always use a plain toast; any other status shows nothing.
                showMessage(LeshangxueApplication.getInstance().getResources()
                        .getString(R.string.task_expired));
            } else if (tag == 14) {//重复领取
                ToastUtils.showShortToast(LeshangxueApplication.getInstance().getResources()
                        .getString(R.string.task_bonus_duplicate));
            } else if (tag == 15) {//未完成任务
                showMessage(LeshangxueApplication.getInstance().getResources()
                        .getString(R.string.task_incomplete));
            }
        }

        // Refreshes the adapter row only if the view still has this task's tag; a recycled view
        // retagged for another item is left alone.
        if(this.tag == (Integer) view.getTag()){
            AdapterUtil.refreshTaskItem(adapter, task);
        }
    }
}
