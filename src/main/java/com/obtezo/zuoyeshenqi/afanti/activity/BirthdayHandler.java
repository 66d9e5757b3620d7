package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.network.StatusResult;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

/**
 * Receives the reply of BirthdaySubmitTask: status 0 stores the new birthday and closes the
 * screen; any other reply shows the server's message.
 */
class BirthdayHandler extends Handler {
    final ChangeBirthdayActivity activity;

    BirthdayHandler(ChangeBirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String result = (String) msg.obj;
        StatusResult status = result == null ? null : StatusDecoder.getStatusResult(result);
        activity.progressDialog.dismiss();
        if (status != null && status.getStatus() == 0) {
            ToastUtils.showShortToast("修改成功");
            UserInfo.getInstance().setBirthday(activity.selectedDate);
            LeshangxueApplication.getInstance().saveUserInfo();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (status != null && status.getMessage() != null) {
            ToastUtils.showShortToast(status.getMessage());
        } else {
            ToastUtils.showShortToast("修改失败，请检查网络");
        }
    }
}
