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
 * Receives the reply of GradeSubmitTask: status 0 stores the new grade and closes the screen; any
 * other reply restores the old choice and shows the server's message.
 */
class GradeHandler extends Handler {
    final ChangeGradeActivity activity;

    GradeHandler(ChangeGradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String result = (String) msg.obj;
        StatusResult status = result == null ? null : StatusDecoder.getStatusResult(result);
        activity.progressDialog.dismiss();
        if (status != null && status.getStatus() == 0) {
            ToastUtils.showShortToast("修改成功");
            UserInfo.getInstance().setGrade(activity.pendingGrade);
            LeshangxueApplication.getInstance().saveUserInfo();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.gradeAdapter.setSelectedItem(activity.currentGrade);
            activity.gradeAdapter.notifyDataSetChanged();
            if (status != null && status.getMessage() != null) {
                ToastUtils.showShortToast(status.getMessage());
            } else {
                ToastUtils.showShortToast("修改失败，请检查网络");
            }
        }
    }
}
