/*
 * Holds the target of one report (post id, comment id, type) and drives two steps: a click on the
 * bound view, or a direct onReportRequested call, shows a confirm dialog whose positive button
 * calls back into this object. That callback runs the network request on a new thread and posts
 * the toast back to the UI thread.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;

/**
 * Asks whether to report a post (commentId -1) or one of its comments, and on yes sends the report
 * with the given type off the UI thread. Also the report button's click listener.
 */
public class ReportPlayerDialog implements View.OnClickListener, DialogInterface.OnClickListener {
    private Activity activity;
    private int postId;
    private int commentId;
    private int reportType;

    public ReportPlayerDialog(Activity activity, int postId, int commentId, int reportType) {
        this.activity = activity;
        this.postId = postId;
        this.commentId = commentId;
        this.reportType = reportType;
    }

    public void onReportRequested() {
        // Only the positive button is wired to this object; the negative one has a null listener,
        // so cancelling just closes the dialog.
        new AlertDialog.Builder(activity).setTitle("举报").setMessage("确定举报这条内容吗？")
                .setPositiveButton("举报", this).setNegativeButton("取消", null).show();
    }

    @Override
    public void onClick(View v) {
        onReportRequested();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is not checked, since only the positive button has this listener.
        dialog.dismiss();
        new Thread() {
            @Override
            public void run() {
                // A null result is read as failure; any other value shows the success toast. The
                // type goes out as its decimal string.
                final String result = ConnectionManager.getInstance().reportPlayer(postId, commentId, reportType + "");
                // Toasts need the UI thread, so the result hops back through the activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, result == null ? "网络错误，举报失败" : "举报成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }
}
