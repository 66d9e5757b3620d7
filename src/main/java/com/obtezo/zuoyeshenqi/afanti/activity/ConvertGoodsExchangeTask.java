/*
 * Sends the exchange request on AsyncTask's background thread and reports the outcome to the
 * activity on the UI thread through showFailure or setSubmitting.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.AsyncTask;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.network.StatusResult;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

/**
 * Sends the form to mall_exchange. No reply, or a timeout marker, shows the failure; status 0 the
 * success text; any other status the server's message.
 */
class ConvertGoodsExchangeTask extends AsyncTask<Void, Void, String> {
    final ConvertGoodsActivity activity;

    ConvertGoodsExchangeTask(ConvertGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The text fields are read and trimmed here, on the background thread; the goods id
        // becomes a string by concatenation.
        return ConnectionManager.getInstance().mallExchange(UserInfo.getInstance().installId,
                "" + activity.goods.getGoodsId(),
                activity.phone.getText().toString().trim(),
                activity.qq.getText().toString().trim(),
                activity.name.getText().toString().trim(),
                activity.address.getText().toString().trim(),
                activity.comments.getText().toString().trim());
    }

    @Override
    protected void onPostExecute(String result) {
        // A null reply skips decoding, and a null decode result also goes to showFailure.
        StatusResult status = result == null ? null : StatusDecoder.getStatusResult(result);
        if (status == null) {
            activity.showFailure();
        } else if (status.getStatus() == 0) {
            // Status 0 passes no message to setSubmitting; other statuses pass the server's
            // message or the fallback "申请失败！请稍后重试".
            activity.setSubmitting(false, null);
        } else {
            activity.setSubmitting(false, status.getMessage() != null ? status.getMessage() : "申请失败！请稍后重试");
        }
    }
}
