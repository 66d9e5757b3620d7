/*
 * Applies, through the message queue, results that background workers leave in the discussion
 * board activity's fields. Code 1814 follows a comment fetch, 8285206 and 8285764 follow a post
 * fetch that succeeded or failed, and 5355046 follows a reply submission. Each worker writes its
 * field (commentsJson, post, replyDraft) before sending, so the handler reads that field only
 * after the message arrives. A successful post load starts the page 1 comment fetch, chaining the
 * two requests.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.network.StatusResult;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

class DiscusBoardHandler extends Handler{
	final QuestionDiscusBoardActivity activity;
	DiscusBoardHandler(QuestionDiscusBoardActivity owner){
		this.activity = owner;
	}
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case 1814:
			activity.dismissProgressDialog();
			// A null response is shown as a load error without being decoded.
			if(activity.commentsJson == null){
				activity.showLoadError();
				break;
			}
			int status = StatusDecoder.getResponseStatus(activity.commentsJson);
			if(status == 0){
				// arg1 carries the page number the fetch thread used, so showComments knows which
				// page the data belongs to.
				activity.showComments(msg.arg1);
			}else{
				activity.showLoadError();
			}
			break;
		case 8285206 :
			// This lock matches the one FetchPostRunnable holds while assigning post.
			synchronized(activity) {
				if (activity.post != null) {
					// A post whose top value is 1 is logged as a top post event; any other value
					// is logged as general. The post id is appended in both cases.
					if (activity.post.getTop() == 1) {
						StatisticsUtil.onEvent(activity.context.getResources().getString(R.string.umeng1_enter_post) + "_top_" + activity.post.getPostId(), activity.context);
					} else {
						StatisticsUtil.onEvent(activity.context.getResources().getString(R.string.umeng1_enter_post) + "_general_" + activity.post.getPostId(), activity.context);
					}

					activity.initTopicShare();
				}
			}
			activity.commentAdapter = null;
			activity.loadComments(1);
			break;
		case 8285764 :
			activity.dismissProgressDialog();
			activity.commentAdapter = null;
			activity.showLoadError();
			break;
		case 5355046:
			activity.dismissProgressDialog();
			// A null draft means the submission returned no response, and it is reported as a
			// reply failure.
			if(activity.replyDraft == null){
				Toast.makeText(activity.getApplicationContext(), "回复失败", Toast.LENGTH_LONG).show();
			}
			else{
				StatusResult s = StatusDecoder.getStatusResult(activity.replyDraft);
				if(s != null){
					int resultStatus = s.getStatus();
					if(resultStatus == 0){
						int id = StatusDecoder.getStatusFromResponse(activity.replyDraft, 1, "comment_id");
						// The local reply record and the comment count are updated only when
						// replying to another user's post. For example, a post with 4 comments is
						// saved with 5.
						if(activity.post.getUser().getId() != UserInfo.getInstance().userId) {
							LocalDbHelper db = LocalDbHelper.initialize(activity.getApplicationContext(), activity.getResources().getString(R.string.db_name), UserInfo.getInstance().userId);
							db.saveReply(activity.post, id);
							int commentCount = activity.post.getCommentCount();
							commentCount += 1;
							activity.post.setCommentCount(commentCount);
							db.updateReplyContent(activity.post);
							db.releaseDatabase();
						}
						activity.pictureButton.setImageResource(R.drawable.selector_discus_board_camera);
						activity.imagePath = null;
						// Resetting the index to -1 makes the next reply top level, because
						// SubmitCommentRunnable2 uses a parent comment only for indexes 0 or
						// higher.
						activity.commentAdapter.setReplyIndex(-1);
						activity.replyEditText.setText("");
						activity.replyEditText.setHint("回复");
						activity.loadComments(1);
						Toast.makeText(activity.getApplicationContext(), "提交成功", Toast.LENGTH_LONG)
								.show();
					}else if(resultStatus == 12){
						Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.toast_banned), Toast.LENGTH_LONG).show();
					} else if(resultStatus > 3 && !TextUtils.isEmpty(s.getMessage())) {
						Toast.makeText(activity.getApplicationContext(), s.getMessage(), Toast.LENGTH_LONG)
								.show();
					} else {
						ToastUtils.showLongToast("提交失败");
					}
				}
			}
			// These resets run on every outcome and undo the shareMenuShown value that
			// SubmitClickListener2 set before sending.
			activity.replyDraft = null;
			activity.shareMenuShown = false;
			activity.updateSendButton();
			break;
		}
		
	}
}
