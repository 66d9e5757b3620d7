/*
 * Feeds a list view with reward records, one row per record. Each row shows the record's user name
 * and its total value as plain text. Rows are recycled through a LotteryDynamicHolder stored in
 * each view's tag, so the findViewById lookups run only when a row is first inflated.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.basicclass.reward.RewardRecord;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

public class LotteryDynamicAdapter extends BaseAdapter {
    private ArrayList<RewardRecord> records;
    private Context context;

    public LotteryDynamicAdapter(ArrayList<RewardRecord> records, Context context) {
        this.records = records;
        this.context = context;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so code that fetches
        // items through the adapter gets nothing useful; only getView reads the records.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LotteryDynamicHolder lotteryDynamicHolder = null;
        if (view == null) {
            lotteryDynamicHolder = new LotteryDynamicHolder();
            // With a null root, the layout_ attributes on the row's top-level element are not
            // applied during inflation.
            view = LayoutInflater.from(context).inflate(R.layout.lottery_dynamic_item, null);
            lotteryDynamicHolder.detailView = (TextView) view.findViewById(R.id.tvItemLotteryDynamicDetail);
            lotteryDynamicHolder.userNameView = (TextView) view.findViewById(R.id.tvItemLotteryDynamicUserName);
            view.setTag(lotteryDynamicHolder);
        }else {
            lotteryDynamicHolder = (LotteryDynamicHolder) view.getTag();
        }
        RewardRecord rewardRecord = records.get(i);
        lotteryDynamicHolder.userNameView.setText(rewardRecord.getUserName());
        lotteryDynamicHolder.detailView.setText(rewardRecord.getTotalValue().toPlainString());
        return view;
    }
}
