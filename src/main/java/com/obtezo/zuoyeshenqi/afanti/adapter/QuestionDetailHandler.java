/*
 * Runs on the main thread for the question detail adapter and dispatches on the message code. Each
 * code either refreshes the header, finishes a question submission, restarts a frame animation or
 * clears the adapter's animating flag. The submission path reads the server reply left in
 * owner.pendingText and the Post sent in the message. It then saves the post or marks the question
 * failed in the local database and updates the toast, header, tab and list. Every branch changes
 * the owner's fields directly, so it must run on the thread that owns the adapter's views.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.lang.ref.WeakReference;

class QuestionDetailHandler extends Handler
{
    final QuestionDetailAdapter owner;

    QuestionDetailHandler(QuestionDetailAdapter paramQuestionDetailAdapter)
    {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // the adapter must build this handler on the UI thread.
        super();
        owner = paramQuestionDetailAdapter;
    }

    @Override
    public void handleMessage(Message paramMessage)
    {
        switch (paramMessage.what)
        {
            default:
                return;
            case 1373:
                // The header is refreshed only while the question part is visible; otherwise the
                // message is ignored.
                if (owner.questionVisible)
                {
                    owner.updateHeaderVisibility();
                }
                return;
            case 5355046:
            {
                try
                {
                    LocalDbHelper localDbHelper = LocalDbHelper.initialize(owner.activity, owner.activity.getResources().getString(R.string.db_name), UserInfo.getInstance().userId);
                    // statusCode stays -1 when there is no reply text, and -1 falls into the
                    // failure branch below.
                    int statusCode = -1;
                    if (owner.pendingText != null)
                        statusCode = StatusDecoder.getResponseStatus(owner.pendingText);
                    //提交成功
                    if (owner.pendingText != null && statusCode == 0)
                    {
                        // Status 0 counts as success. The Post comes in the message object and
                        // replaces the owner's post before the activity and database get it.
                        owner.post = ((Post)paramMessage.obj);
                        owner.activity.setPost(owner.post);
                        int postId = StatusDecoder.getStatusFromResponse(owner.pendingText, 1, "post_id");
                        Logger.d("submitQuestionActivity","post_id is " + postId);
                        // The new post takes status code 6 and the post_id read from the reply
                        // before insertPost, so the local row carries the server id.
                        owner.post.setStatusCode(6);
                        owner.post.setPostId(postId);
                        localDbHelper.insertPost(owner.post);
                        ToastUtils.showLongToast("您的问题已经提交到问题广场");
                    }
                    else
                    {
                        // On failure the local question is set to status 5 and saved with update
                        // type 2. Status 12 shows the banned text, and any other code shows a
                        // generic "upload failed" toast.
                        owner.question.setStatus(5);
                        localDbHelper.updateQuestionByType(owner.question, 2);
                        if (statusCode == 12)
                        {
                            ToastUtils.showLongToast(owner.activity.getResources().getString(R.string.toast_banned));
                        }
                        else
                        {
                            ToastUtils.showLongToast("问题上传失败");
                        }
                    }
                    // This database release, the header refresh, the switch to tab 1 and the
                    // redraw run only if nothing above threw. The loading dialog below is
                    // dismissed either way.
                    localDbHelper.releaseDatabase();
                    owner.updateHeaderVisibility();
                    owner.tabType = 1;
                    owner.notifyDataSetChanged();
                }
                catch (Exception localException)
                {
                    Logger.e("QuestionDetailListAdapter", "SUBMIT COMPLETED: ERROR : " + localException.toString());
                }

                if (owner.loadingDialog != null)
                    owner.loadingDialog.dismiss();
                return;
            }
            case 2:
                // A message may carry a new WeakReference to the animation; one without it reuses
                // the reference stored by an earlier message.
                if (paramMessage.obj != null)
                    owner.animationRef = ((WeakReference)paramMessage.obj);
                AnimationDrawable animationDrawable = (AnimationDrawable)owner.animationRef.get();
                if (animationDrawable != null)
                {
                    // stop before start makes the animation replay from its first frame even if it
                    // is still running.
                    animationDrawable.stop();
                    animationDrawable.start();
                }
                return;
            case 29029:
                // Has the same effect as ResetRunnable: it clears the animating flag and redraws
                // the list.
                owner.animating = false;
                owner.notifyDataSetChanged();
        }

    }
}
