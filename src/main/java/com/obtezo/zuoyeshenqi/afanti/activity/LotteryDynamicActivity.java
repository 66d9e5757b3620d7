/*
 * Top-10 lottery ranking screen. onCreate binds the list and calls loadLotteryList, which shows a
 * loading dialog and submits a LotteryDynamicRunnable to ConnectionManager. handleLotteryResponse
 * takes a Message whose obj is the raw response string. It closes the dialog, checks the status,
 * parses the records into RewardRecord objects and sets a new LotteryDynamicAdapter on the list.
 * Failures show a toast.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.obtezo.zuoyeshenqi.afanti.adapter.LotteryDynamicAdapter;
import com.obtezo.zuoyeshenqi.afanti.basicclass.reward.RewardRecord;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖排行榜界面
 */
public class LotteryDynamicActivity extends BaseActivity {

    /**
     * Built with this activity.
     */
    Handler handler = new LotteryDynamicHandler(this);

    private ListView lotteryList;
    private ArrayList<RewardRecord> lotteryItems;

    /**
     * 显示等待动画，并提交请求列表数据的任务
     */
    private void loadLotteryList() {
        showLoadingDialog("加载中..");

        // The runnable is built with this activity.
        ConnectionManager.getInstance().submitTask(new LotteryDynamicRunnable(this));
    }

    /**
     * 处理抽奖列表数据
     * @param msg 从server得到的对应的数据
     */
    protected void handleLotteryResponse(Message msg) {
        // Dismissed first, so every outcome below clears the loading dialog.
        dismissLoadingDialog();
        String response = (String) msg.obj;
        // A null response means the request produced nothing, and a failure toast is shown.
        if (response == null) {
            ToastUtils.showLongToast("获取失败..");
        }
        else if (StatusDecoder.getResponseStatus( response ) == 0) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                Logger.log("My_Record ***** :", response);
                // Element 1 of the outer array is itself a JSON array in string form, and each of
                // its entries is a JSON object string.
                String stringMessage = jsonArray.getString(1);
                JSONArray jsonArrayMessage = new JSONArray(stringMessage);
                int itemCount = jsonArrayMessage.length();
                // A new list and a new adapter are made on each success, replacing what was shown.
                lotteryItems = new ArrayList<>();
                for (int i = 0; i < itemCount; ++i) {
                    lotteryItems.add(new RewardRecord(new JSONObject(jsonArrayMessage.getString(i))));
                }
                LotteryDynamicAdapter contactItemAdapter = new LotteryDynamicAdapter(lotteryItems, LotteryDynamicActivity.this);
                lotteryList.setAdapter(contactItemAdapter);
            } catch (JSONException j) {
                // Parse errors are only printed: no toast, and the list keeps its old adapter.
                j.printStackTrace();
            }
        }
        else {
            ToastUtils.showLongToast("获取失败..");
        }
    }

    /**
     * Other messages are ignored.
     */
    protected void handleOtherMessage(Message msg) {
    }

//初始化本Activity的时候，调用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_dynamic);
        setTitleText("TOP10排行榜");

        lotteryList = (ListView) findViewById(R.id.lvLotteryDynamic);

        // Called once, after the list view is bound, because handleLotteryResponse sets its
        // adapter.
        loadLotteryList();
    }
}
