/*
 * Toggles in the background whether the current user follows another user, then updates the follow
 * button with the relation the server returns. onPreExecute disables the button and logs a follow
 * or unfollow event. doInBackground picks the request type from the current relation and returns
 * the new relation, or null on any failure. onPostExecute re-enables the button and either shows a
 * failure toast or stores the new relation on the user and the button.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.content.Context;
import android.os.AsyncTask;

import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.view.FollowImageButton;
import com.obtezo.zuoyeshenqi.afantix.R;

public class FollowUserTask extends AsyncTask<Void, Void, Integer> {

    private User user;
    private FollowImageButton button;
    private Context context;
    /**
     * -1 turns off the tag check in onPostExecute; any other value applies the result only while
     * the button's tag still equals it.
     */
    private int targetTag = -1;

    public FollowUserTask(FollowImageButton button, User user, Context context) {
        this.button = button;
        this.user = user;
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        ConnectionManager apiClient = ConnectionManager.getInstance();
        int userId = user.getId();
        // Relation types 2 and 4 send type 1 (unfollow); any other type sends 0.
        int type = (user.getRelationType() == 2 || user.getRelationType() == 4) ? 1
                : 0;
        String result = apiClient.changeAttentionStatus(userId, type);
        if (result == null) {
            return null;
        } else {
            int status = StatusDecoder.getResponseStatus(result);
            if (status == 0) {
                int likeStatus = StatusDecoder.getStatusFromResponse(result, 1,
                        "relation_type");
                // Only relation values 1 to 4 are accepted; anything else counts as a failure and
                // returns null.
                if (likeStatus > 0 && likeStatus < 5) {
                    return likeStatus;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        button.setEnabled(true);
        if (result == null) {
            String tips = null;
            if (user.getRelationType() == 2 || user.getRelationType() == 4) {
                tips = "取消关注失败";
            } else {
                tips = "关注失败";
            }
            ToastUtils.showShortToast(tips);
        } else {
            if (targetTag == -1 || targetTag == (Integer) button.getTag()) {
                user.setRelationType(result);
                button.updateRelation(result);
            }
        }

    }

    @Override
    protected void onPreExecute() {
        button.setEnabled(false);

        int type = (user.getRelationType() == 2 || user.getRelationType() == 4) ? 1
                : 0;
        if (type == 0) {
            StatisticsUtil.onEvent(R.string.umeng1_focuse_sb, context);
        } else {
            StatisticsUtil.onEvent(R.string.umeng1_unfocuse_sb, context);
        }

    }
}
