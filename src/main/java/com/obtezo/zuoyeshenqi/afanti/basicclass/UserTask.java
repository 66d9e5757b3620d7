/*
 * Holds one task parsed from a JSON object, plus a local requesting flag that the JSON does not
 * carry. The JSON constructor reads the keys in sequence inside a single try block. A missing or
 * mistyped key stops parsing at that point: fields read earlier keep their values, the rest stay 0
 * or null, and the error is only logged.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import org.json.JSONObject;

public class UserTask {
    private int taskId;         // id
    private String taskName;    // 任务名称
    private String taskDescription; // 任务描述
    private int sumNum;         // 任务总数
    private int finishedNum;    // 任务已完成数
    private int status;         // 任务状态
    private int reward;         // 奖励

    /**
     * Written only through setRequesting and read through isRequesting; no JSON key fills it.
     */
    private boolean flag;

    public UserTask() {

    }

    public UserTask(JSONObject jsonObject) {
        try {
            this.taskId = jsonObject.getInt("task_id");
            this.finishedNum = jsonObject.getInt("finished_num");
            this.sumNum = jsonObject.getInt("sum_num");
            this.reward = jsonObject.getInt("reward");
            this.taskName = jsonObject.getString("task_name");
            this.taskDescription = jsonObject.getString("task_description");
            this.status = jsonObject.getInt("status");
        } catch (Exception e) {
            Logger.debug("UserTask", "constructor, error: " + e.toString());
        }
    }

    public int getTaskId() {
        return taskId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRequesting(boolean flag) {
        this.flag = flag;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public int getSumNum() {
        return sumNum;
    }

    public int getFinishedNum() {
        return finishedNum;
    }

    public int getStatus() {
        return status;
    }

    public int getReward() {
        return reward;
    }

    public boolean isRequesting() {
        return flag;
    }

    /**
     * getId, getName and getBonus just forward to getTaskId, getTaskName and getReward, so the two
     * sets of getters cannot disagree.
     */
    public int getId() {
        return getTaskId();
    }

    public String getName() {
        return getTaskName();
    }

    public int getBonus() {
        return getReward();
    }
}
