package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obtezo.zuoyeshenqi.afanti.basicclass.MallItem;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import org.json.JSONObject;

/**
 * The mall page's script interface: its links open the exchange form for one goods item (given as
 * the goods JSON that MallItem reads), the lottery list and the exchange history.
 */
class MallHolder {

    final MallActivity activity;

    MallHolder(MallActivity MallActivity) {
        activity = MallActivity;
    }

    @JavascriptInterface
    public void exchange(String goods) {
        try {
            Intent intent = new Intent(activity, ConvertGoodsActivity.class);
            intent.putExtra("GOODSITEM", new MallItem(new JSONObject(goods)));
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error("MallHolder", "exchange, error: " + e.toString());
        }
    }

    @JavascriptInterface
    public void openLottery() {
        activity.startActivity(new Intent(activity, LotteryDynamicActivity.class));
    }

    @JavascriptInterface
    public void openHistory() {
        activity.startActivity(new Intent(activity, MallHistoryActivity.class));
    }
}
