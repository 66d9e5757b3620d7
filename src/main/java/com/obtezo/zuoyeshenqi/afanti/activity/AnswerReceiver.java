/*
 * Merges an answer broadcast into the open question detail screen. For the ANSWER_GOT action, when
 * the broadcast question's image path matches the shown one, status, position, error code, rank
 * and answer text are copied into the activity's question and the adapter is refreshed. A first
 * move away from status 0 schedules a delayed RefreshAnswerRunnable on the activity handler.
 * Separately, if the activity holds a post, the broadcast can mark it collected and reload
 * comments when the post ids match.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;

class AnswerReceiver extends BroadcastReceiver {

    final QuestionDetailActivity activity;

    AnswerReceiver(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int commentNum;
        Logger.d("QuestionDetailActivity", "Broadcast received");
        if (intent.getAction().equals("com.obtezo.leshangxue.ANSWER_GOT")) {
            if (activity.question != null) {
                Question newQuesion = intent.getParcelableExtra("QUESTION");
                boolean statusChanged = false;
                if (newQuesion != null) {
                    Logger.d("QuestionDetailActivity", activity.question.getImagePath() + " VS " + newQuesion.getImagePath());
                    // The image path is the match key: the broadcast updates this question only
                    // when the current path is non-null and equals the new one.
                    if (activity.question.getImagePath() != null && activity.question.getImagePath().equals(newQuesion.getImagePath())) {
                        Logger.d("QuestionDetailActivity", "Question id is " + activity.question.getImagePath());
                        Logger.d("QuestionDetailActivity", "STATUS IS " + newQuesion.getStatus().index);
                        // statusChanged catches only the move from index 0 to a non-zero index,
                        // such as 0 to 1 or 0 to 2; a broadcast that stays at 0, or that arrives
                        // when the index is already non-zero, leaves it false.
                        if (activity.question.getStatusInfo().index == 0 && newQuesion.getStatusInfo().index != 0) {
                            statusChanged = true;
                        }
                        activity.question.setPosition(newQuesion.getPosition());
                        activity.question.setStatus(newQuesion.getStatus().index);
                        if (activity.question.getStatus().index == 1) {
                            if (newQuesion.getSortOrder() == 1) {
                                activity.setCollectState(1);
                                ToastUtils.showLongToast("找到答案啦,已自动收藏到错题本");
                            }
                            String user_id = activity.preferences.getString("USER_ID", "");
                            // The key is prefixed with the stored user id (an empty string if
                            // there is none). It is written as is_first only while it still holds
                            // the default init, so it is set once per user.
                            String hasGotAnswer = activity.preferences.getString(user_id + "FIRST_GET_ANSWER", "init");
                            if (hasGotAnswer.equals("init")) {
                                activity.editor.putString(user_id + "FIRST_GET_ANSWER", "is_first");
                                activity.editor.commit();
                            }
                        }
                        activity.question.setErrorCode(newQuesion.getErrorCode());
                        activity.question.setRank(newQuesion.getRank());
                        String answerText = newQuesion.getAnswerText();
                        // A null or empty answer text keeps the existing text instead of wiping
                        // it.
                        if (answerText != null && !answerText.equals("")) {
                            activity.question.setAnswerText(answerText);
                        }
                    }
                }
                if (activity.adapter != null) {
                    activity.adapter.resetAnswerStatus();
                    activity.adapter.notifyDataSetChanged();
                }
                if (statusChanged) {
                    // Inside this branch question is already non-null, so the delay always comes
                    // from getCountdownMillis(); 200 is only the starting value.
                    long delay = 200;
                    if (activity.question != null) {
                        delay = activity.question.getCountdownMillis();
                    }
                    activity.handler.postDelayed(new RefreshAnswerRunnable(this), delay);
                    if (activity.question.isRecognized()) {
                        activity.setupActionBar("问题详情");
                    }
                }
            }
            if (activity.post != null) {
                Logger.d("QuestionDetailActivity", "Received post id is " + intent.getIntExtra("POST_ID", 0) + " comment num is " + intent.getIntExtra("COMMENT_NUM", 0) + " , current post id is " + activity.post.getPostId());
                Post newPost = intent.getParcelableExtra("POST");
                if (newPost != null && newPost.getPriority() == 1) {
                    activity.setCollectState(1);
                }
                // POST_ID defaults to 0 when the extra is absent. On a match, comments reload with
                // load type 1.
                if (intent.getIntExtra("POST_ID", 0) == activity.post.getPostId()) {
                    activity.loadPageData(1);
                    commentNum = intent.getIntExtra("COMMENT_NUM", 0);
                    Logger.d("QuestionDetailActivity", "commentNum is " + commentNum);
                    // A count of 0, which is also the default when the extra is missing, is
                    // ignored so it never overwrites the shown count.
                    if (commentNum != 0) {
                        activity.post.setCommentCount(commentNum);
                        if (activity.adapter != null) {
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

}
