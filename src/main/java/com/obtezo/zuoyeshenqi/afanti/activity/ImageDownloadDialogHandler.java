/*
 * Handles the dialog's outcome messages on the handler's thread. Message 1, sent when all
 * downloads finish or none were needed, completes the bar and opens the countdown. Message 2 means
 * no image matches the filters, and message 3 means no network; both dismiss the dialog with a
 * toast.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * @Description: 处理下载异步任务完成后的回调
 */
class ImageDownloadDialogHandler extends Handler {

    final ImageDownloadDialog dialog;

    ImageDownloadDialogHandler(ImageDownloadDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Log.i("IntoReviewActivity: *** ", "progress final status " + dialog.progress);
                Log.i("IntoReviewActivity: *** ", "download count final status " + dialog.downloadCount);
                // Forces 100 because the summed integer steps can fall short, for example 3 × 33 =
                // 99.
                dialog.progressBar.setProgress(100);
                dialog.startCountdownActivity();
                break;
            case 2:
                dialog.dismiss();
                // The toast asks the user to reset the filter conditions.
                ToastUtils.showShortToast("没有找到符合条件的题目,重置筛选条件");
                break;
            case 3:
                dialog.dismiss();
                ToastUtils.showShortToast(dialog.getContext().getString(R.string.network_unavailable));
                break;
        }
    }
}
