/*
 * Performs the blocking submit call off the UI thread and hands the outcome back through the
 * helper's handler. The raw response is stored in helper.response before message 29025 is sent, so
 * SubmitResponseHandler reads it only after this write.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;

class SubmitRequestThread extends Thread {
	final QuestionSubmitHelper helper;
	final String installId;
	final String versionName;
	final String userToken;

	SubmitRequestThread(QuestionSubmitHelper helper, String installId, String versionName, String userToken) {
		this.helper = helper;
		this.installId = installId;
		this.versionName = versionName;
		this.userToken = userToken;
	}

	@Override
	public void run() {
		ConnectionManager manager = ConnectionManager.getInstance();
		// Server user type: 2 for seek-help mode, 1 otherwise.
		int userType = helper.isSeekHelp() ? 2 : 1;
		if (helper.question == null) {			// 当Question为null的时候，直接提交；
			// Without a question, the post is sent directly with the helper's own imagePath field
			// rather than getImagePath().
			helper.response = manager.directSubmitPost(helper.post, helper.imagePath, helper.userIds.toString(), userType);
		} else {								//当先提交过图片，记录好Question之后，将问题提交到问题广场。
			helper.response = manager.submitQuestionToSquare(helper.question, helper.post, installId,
				versionName, userToken, helper.userIds.toString(), userType, helper.extraInfo);

		}

		Logger.debug("SubmitQuestionActivity:", "response = " + helper.response);
		helper.handler.sendEmptyMessage(29025);
	}

}
