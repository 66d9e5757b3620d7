/*
 * Submits a reply in the background from the activity's current text, reply target, install id and
 * optional image. The response is stored in replyDraft, and message 5355046 is sent for the
 * handler to decode it.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Discussion;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.FileNameUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageCompressor;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class SubmitCommentRunnable2 implements Runnable{
	final QuestionDiscusBoardActivity activity;
	SubmitCommentRunnable2(QuestionDiscusBoardActivity owner){
		this.activity = owner;
	}

	@Override
	public void run() {
		String content = activity.replyEditText
				.getText().toString();
		int parentId = 0;
		int idx = activity.commentAdapter.getReplyIndex();

		Logger.debug("QuestionDiscusBoardActivity", "SUBMITTING INDEX " + idx);
		// An index of -1, or one past the loaded list, leaves parentId 0, which is a top-level
		// reply; index 2 in a list of 5 uses the third comment's id.
		if (idx >= 0 && activity.comments != null && activity.comments.size() > idx)
			parentId = ((Discussion) activity.comments.get(idx))
					.getCommentId();
		SharedPreferences pref = activity.context.getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
		String iid = pref.getString("INSTALL_ID", null);
		// The image id is the file name without its extension, so a path ending in abc.jpg gives
		// abc. No image, or a null result, gives an empty string.
		String imageId = activity.imagePath == null ? ""
				: FileNameUtils.getFileNameWithoutExtension(activity.imagePath);
		if (imageId == null)
			imageId = "";



		ConnectionManager cm = ConnectionManager.getInstance();
		// The compressed image's path is sent rather than the original path.
		activity.replyDraft = cm.submitComment(activity.imagePath == null
						? null
						: ImageCompressor.getCompressedPath(activity.imagePath),
                imageId, activity.postId, parentId, content, iid);
		activity.uiHandler
				.sendEmptyMessage(5355046);
	}
}
