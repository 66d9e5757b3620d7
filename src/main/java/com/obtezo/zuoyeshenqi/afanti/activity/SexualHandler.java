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
 * Receives the reply of SexualSubmitTask: status 0 stores the new sex and closes the screen; any
 * other reply restores the old choice and shows the server's message.
 */
class SexualHandler extends Handler {
    final ChangeUserSexualActivity activity;

    SexualHandler(ChangeUserSexualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String result = (String) msg.obj;
        StatusResult status = result == null ? null : StatusDecoder.getStatusResult(result);
        activity.progressDialog.dismiss();
        if (status != null && status.getStatus() == 0) {
            ToastUtils.showShortToast("修改成功");
            UserInfo.getInstance().setGender(activity.pendingSex);
            LeshangxueApplication.getInstance().saveUserInfo();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.optionAdapter.setSelectedItem(activity.currentSex);
            activity.optionAdapter.notifyDataSetChanged();
            if (status != null && status.getMessage() != null) {
                ToastUtils.showShortToast(status.getMessage());
            } else {
                ToastUtils.showShortToast("修改失败，请检查网络");
            }
        }
    }
}
