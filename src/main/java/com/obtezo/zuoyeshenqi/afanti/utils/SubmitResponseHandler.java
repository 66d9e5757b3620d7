/*
 * Runs on the helper's handler thread after SubmitRequestThread finishes; it reacts to message
 * 29025 and ignores other codes. It records a statistics event tagged with the response, then
 * splits into three outcomes: no response, status 0 (success) and any other status (server-side
 * failure). Success stores the post locally, notifies the callback and starts the message-pulling
 * service. Failures re-enable the submit button and report through onPostUpdated. Every outcome
 * dismisses the progress dialog.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.network.StatusResult;
import com.obtezo.zuoyeshenqi.afanti.service.PullMessageService;
import com.obtezo.zuoyeshenqi.afantix.R;

class SubmitResponseHandler extends Handler {
	final QuestionSubmitHelper helper;

	SubmitResponseHandler(QuestionSubmitHelper helper) {
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 29025:
				StringBuilder statsTag = new StringBuilder();
				statsTag.append("submit_response_");
				if(helper.response == null)
					statsTag.append("null");
				else
					statsTag.append(helper.response.replaceAll(";", "aaa").replaceAll(",", "bbb").replaceAll("_","ccc"));
				StatisticsUtil.recordEvent(statsTag.toString(), helper.activity);
				if(helper.response == null){
					ToastUtils.showLongToast("网络链接失败，请检查网络");
					helper.submitButton.setEnabled(true);
					if(helper.progressDialog != null) {
						helper.progressDialog.dismiss();
					}
					if (helper.callback != null) {
						helper.callback.onPostUpdated(helper.post);
					}
				} else {
					// The database is opened only when a response exists, and it is released after
					// both status branches.
					LocalDbHelper dbHelper = LocalDbHelper.initialize(helper.activity, 
							"video_storage", UserInfo.getInstance().userId);
					StatusResult result = StatusDecoder.getStatusResult(helper.response);
					int status = result.getStatus();
					if (status == 0) {
						int postId = StatusDecoder.getStatusFromResponse(helper.response, 1, "post_id");
						Logger.debug("submitQuestionActivity", "post_id is " + postId);
						// Marks the post with status code 6 and the server's post_id before saving
						// it locally.
						helper.post.setStatusCode(6);
						helper.post.setPostId(postId);
						dbHelper.insertPost(helper.post);					//在提交成功后，同步到本地；
						if (helper.post.isFilteredTarget()) {
							ToastUtils.showLongToast("分享成功");
						} else {
							ToastUtils.showLongToast("您的问题已经提交到问题广场");
						}
						if (helper.callback != null) {
							helper.callback.onPostSubmitted(helper.post);
						}
						if(helper.question != null) {
							DataSync.syncQuestion(helper.question, helper.activity);
						}
						Intent intent = new Intent(LeshangxueApplication.getInstance(), PullMessageService.class);
						// The service deadline is one hour (3,600,000 ms) from now.
						intent.putExtra("DEADLINE", System.currentTimeMillis() + 3600000L);
						LeshangxueApplication.getInstance().startService(intent);
					} else {
						if(helper.question != null ) {
							// On failure, a linked question is marked with type 2 in the local
							// database.
							dbHelper.updateQuestionByType(helper.question, 2);
						}
						if (status == 12) {
							Toast.makeText(helper.activity, helper.activity.getResources().getString(R.string.toast_banned), Toast.LENGTH_LONG).show();
						} else if (status > 3 && result.getMessage() != null) {
							ToastUtils.showLongToast(result.getMessage());
						} else {
							ToastUtils.showLongToast("问题上传失败");
						}
						helper.submitButton.setEnabled(true);
						if (helper.callback != null) {
							helper.callback.onPostUpdated(helper.post);
						}
					}
					dbHelper.releaseDatabase();
					if(helper.progressDialog != null) {
						helper.progressDialog.dismiss();
					}
				}
				break;
			default:
				break;
		}
	}
}
