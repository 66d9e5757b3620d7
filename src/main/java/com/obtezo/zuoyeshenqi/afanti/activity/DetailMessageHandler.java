/*
 * Completes the activity's background work by message code, on the handler's thread. Code 3
 * forwards collection results, and 3370 shows the anonymous-answer dialog for the resource id in
 * arg1. Code 5355046 reads the reply response that SubmitCommentRunnable left in placeholderText,
 * and 1814 reads the comment page that CommentLoadThread left in responseJson. The workers store
 * their result in the shared field before sending, so the field is filled by the time the message
 * is handled.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.network.StatusResult;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

class DetailMessageHandler extends Handler {

    final QuestionDetailActivity activity;

    DetailMessageHandler(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                activity.handleCollectionResult(msg);
                break;
            case 3370:
                int msg_id = msg.arg1;
                Logger.d("QuestionDetailActivity", "show login dialog message receive, resId is " + msg_id);
                activity.showAnonymousAnswerDialog(msg_id);
                break;
            case 5355046:
                activity.hideProgress();
                if (activity.placeholderText == null) {
                    Toast.makeText(activity.getApplicationContext(), "回复失败", Toast.LENGTH_LONG).show();
                } else {
                    if (activity.placeholderText == null) {
                        Toast.makeText(activity.getApplicationContext(), "回复失败", Toast.LENGTH_LONG).show();
                    } else {
                        StatusResult result = StatusDecoder.getStatusResult(activity.placeholderText);
                        // A null decoded result shows no toast, but the shared cleanup after this
                        // block still runs.
                        if (result != null) {
                            int status = result.getStatus();
                            // Status 0 means success: the new comment id comes from the response,
                            // and the post's comment count rises by one. The reply is saved
                            // locally only when the post's user id differs from the current
                            // user's.
                            if (status == 0) {
                                int thisCommentId;
                                thisCommentId = StatusDecoder.getStatusFromResponse(activity.placeholderText, 1, "comment_id");
                                activity.post.setCommentCount(activity.post.getCommentCount() + 1);
                                if (activity.post.getUser().getId() != UserInfo.getInstance().userId) {
                                    LocalDbHelper helper = LocalDbHelper.initialize(activity.getApplicationContext(), activity.getResources().getString(R.string.db_name), UserInfo.getInstance().userId);
                                    helper.saveReply(activity.post, thisCommentId);
                                    helper.updateReplyContent(activity.post);
                                    helper.releaseDatabase();
                                }
                                // The reply input is reset (no image, reply position -1 so there
                                // is no target, empty text with the default hint), and then
                                // comments reload with load type 1.
                                activity.pictureButton.setImageResource(R.drawable.selector_discus_board_camera);
                                activity.generatedImagePath = null;
                                activity.adapter.setReplyPosition(-1);
                                activity.replyEditText.setText("");
                                activity.replyEditText.setHint("回复");
                                activity.loadPageData(1);
                                Toast.makeText(activity.getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
                            } else if (status == 12) {
                                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.toast_banned), Toast.LENGTH_LONG).show();
                            } else if (status > 3 && !TextUtils.isEmpty(result.getMessage())) {
                                Toast.makeText(activity.getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.showLongToast("提交失败");
                            }
                        }
                    }
                }
                // This runs for every submit outcome, clearing the response and unlocking input so
                // updateSendButton can enable sending again.
                activity.placeholderText = null;
                activity.inputLocked = false;
                activity.updateSendButton();
                break;
            case 1814:
                activity.hideProgress();
                if (activity.listView != null) {
                    activity.listView.j();
                }
                // A null response and a non-zero response status both call onLoadFailed. Only
                // status 0 applies the data, and arg1 carries the request type the thread was
                // started with.
                if (activity.responseJson == null) {
                    activity.onLoadFailed();
                } else {
                    if (StatusDecoder.getResponseStatus(activity.responseJson) == 0) {
                        activity.applyLoadedData(msg.arg1);
                    } else {
                        activity.onLoadFailed();
                    }
                }
                break;
                default:
                    break;
        }
    }

}
