/*
 * Shared reply logic for the profile change screens: each background task posts the raw reply
 * string, handleMessage decodes it, and the subclass hooks run in a fixed order, unlock first,
 * then onChanged on success or onRefused followed by a toast on any other reply.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.network.StatusResult;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;

/**
 * The reply handling of the profile change screens (user name, QQ, real name, grade, sex,
 * birthday). Every reply first unlocks the screen. Status 0 toasts "修改成功" and stores the
 * new value; any other reply, or none (a failed request), calls onRefused and shows the
 * server's message, or "修改失败，请检查网络" when there is none.
 */
abstract class ChangeReplyHandler extends Handler {

    /**
     * Runs first on every reply: hides the screen's progress dialog.
     */
    abstract void unlock();

    /**
     * Status 0: stores the new value and closes the screen.
     */
    abstract void onChanged();

    /**
     * Any other reply, before its toast. Does nothing unless the screen has a choice to restore.
     */
    void onRefused() {
    }

    /**
     * Saves UserInfo and closes the screen with RESULT_OK.
     */
    static void saveAndFinish(Activity activity) {
        // Saving comes before setResult and finish, so the new value is stored by the time the
        // screen closes.
        LeshangxueApplication.getInstance().saveUserInfo();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void handleMessage(Message msg) {
        String result = (String) msg.obj;
        // A null reply is never decoded, and a null decode result is treated the same as no reply.
        StatusResult status = result == null ? null : StatusDecoder.getStatusResult(result);
        // unlock runs before either branch, so the dialog is gone even when onChanged finishes the
        // screen.
        unlock();
        if (status != null && status.getStatus() == 0) {
            // The toast comes before onChanged, which may finish the activity.
            ToastUtils.showShortToast("修改成功");
            onChanged();
        } else {
            // onRefused runs before the toast, so a restored choice is already shown when the
            // message appears.
            onRefused();
            if (status != null && status.getMessage() != null) {
                ToastUtils.showShortToast(status.getMessage());
            } else {
                ToastUtils.showShortToast("修改失败，请检查网络");
            }
        }
    }
}
