package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.network.StatusResult;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;

/**
 * Receives the reply of QQSubmitTask: status 0 stores the new value and closes the screen; any
 * other reply unlocks the screen and shows the server's message.
 */
class QQHandler extends Handler {
    final ChangeUserQQActivity activity;

    QQHandler(ChangeUserQQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String result = (String) msg.obj;
        StatusResult status = result == null ? null : StatusDecoder.getStatusResult(result);
        activity.toggleLoading(false);
        if (status != null && status.getStatus() == 0) {
            ToastUtils.showShortToast("修改成功");
            activity.saveQq();
        } else if (status != null && status.getMessage() != null) {
            ToastUtils.showShortToast(status.getMessage());
        } else {
            ToastUtils.showShortToast("修改失败，请检查网络");
        }
    }
}
