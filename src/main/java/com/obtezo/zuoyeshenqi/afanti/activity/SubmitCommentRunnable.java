/*
 * Background task that gathers the reply text, target comment id, image names and install id, and
 * then submits the comment. It stores the response in placeholderText and then sends message
 * 5355046, so DetailMessageHandler reads that field.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.FileNameUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageCompressor;

class SubmitCommentRunnable implements Runnable {

    final QuestionDetailActivity activity;

    SubmitCommentRunnable(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String content = activity.replyEditText.getText().toString();
        int targetPosition = activity.adapter.getReplyPosition();
        int targetCommentId = 0;
        // A reply position outside 0 to size - 1, such as the -1 set after a successful send,
        // leaves targetCommentId at 0.
        if (targetPosition >= 0 && activity.replies != null && activity.replies.size() > targetPosition) {
            targetCommentId = activity.replies.get(targetPosition).getCommentId();
        }
        String phoneId = activity.preferences.getString("INSTALL_ID", null);
        String pictureName = null;
        String thumbNailName = null;
        // Without an image, or when no name without extension can be derived, the thumbnail name
        // is an empty string; without an image, pictureName also stays null.
        if (activity.generatedImagePath != null) {
            thumbNailName = FileNameUtils.getFileNameWithoutExtension(activity.generatedImagePath);
            if (thumbNailName == null) {
                thumbNailName = "";
            }
        } else {
            thumbNailName = "";
        }

        if (activity.generatedImagePath != null) {
            pictureName = ImageCompressor.getCompressedPath(activity.generatedImagePath);
        }

        ConnectionManager con = ConnectionManager.getInstance();
        activity.placeholderText = con.submitComment(pictureName, thumbNailName, activity.post.getPostId(), targetCommentId, content, phoneId);
        activity.handler.sendEmptyMessage(5355046);
    }
}
