/*
 * Submits an invite code in the background. onPreExecute shows a loading dialog, and
 * doInBackground sends activity.inviteCode through ConnectionManager. onPostExecute dismisses the
 * dialog and branches on the status decoded from the response. On success, on an already-used code
 * and on joining the group, the relevant code is saved to preferences under USED_INVITE_CODE and
 * shown on the activity.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.AsyncTask;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 提交邀请码的异步任务
 */
class InviteCodeSubmitTask extends AsyncTask<String, Object, String> {

    final InviteFriendActivity activity;

    InviteCodeSubmitTask(InviteFriendActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The urls arguments are ignored; the code comes from activity.inviteCode, which the listener
     * set before execute.
     */
    protected String requestInviteCode(String... urls) {
        return ConnectionManager.getInstance().sendInviteCode(activity.inviteCode);
    }

    protected void handleInviteResult(String result) {
        super.onPostExecute(result);

        // The loading dialog is dismissed first, so it closes on every outcome, including a null
        // result.
        activity.dismissLoadingDialog();

        // A null result is only logged, and the user sees no toast.
        if (result == null) {
            Logger.i("send ivite code return: ", "server return null");
        } else {
            switch (StatusDecoder.getResponseStatus(result)) {
                case 0:
                    // Success shows a toast reporting 5 coins added, then saves and shows the
                    // submitted code.
                    ToastUtils.showShortToast("提交成功" + ", 学币+5");
                    //保存使用过的InviteCode到本地Preferences中
                    activity.preferencesEditor.putString("USED_INVITE_CODE", activity.inviteCode);
                    activity.preferencesEditor.commit();
                    activity.showUsedInviteCode(activity.inviteCode);
                    break;
                case 1:
                    ToastUtils.showShortToast("用户未登录");
                    break;
                // A server error is only logged, with no toast.
                case 3:
                    Logger.i("send invite code return: ", "server error");
                    break;
                case 4:
                    ToastUtils.showShortToast("邀请码无效");
                    break;

                // The user has already used a code. That code is taken from the response rather
                // than from the input, so it is the one saved and shown.
                case 5:
                    ToastUtils.showShortToast("你已使用过一次邀请码");
                    try {
                        // The response is expected to be a JSON array whose second element is a
                        // JSON string holding an object with invite_code. On a JSONException the
                        // trace is printed and preferences stay unchanged.
                        JSONArray jarray = new JSONArray(result);
                        JSONObject jobj = new JSONObject(jarray.getString(1));
                        String usedInviteCode = jobj.getString("invite_code");

                        //保存使用过的InviteCode到本地Preferences中
                        activity.preferencesEditor.putString("USED_INVITE_CODE", usedInviteCode);
                        activity.preferencesEditor.commit();
                        activity.showUsedInviteCode(usedInviteCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 6:
                    ToastUtils.showShortToast("不能使用自己的邀请码");
                    break;

                case 16:
                    // This status means the user joined the group: USER_TYPE is set to 16 and the
                    // code is saved, both in one commit. The user agent is then refreshed.
                    ToastUtils.showShortToast("成功加入卓越群组");
                    activity.preferencesEditor.putInt("USER_TYPE", 16);
                    activity.preferencesEditor.putString("USED_INVITE_CODE", activity.inviteCode);
                    activity.preferencesEditor.commit();
                    ConnectionManager.getInstance().refreshUserAgent();
                    activity.showUsedInviteCode(activity.inviteCode);
                    break;
                // Any other status, including unknown ones, asks the user to retry.
                default:
                    ToastUtils.showShortToast("提交失败，请重试");
                    break;
            }
        }
    }

    @Override
    protected String doInBackground(String... imageUrls) {
        return requestInviteCode(imageUrls);
    }

    @Override
    protected void onPostExecute(String result) {
        handleInviteResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showLoadingDialog(" 提交中......");
    }
}
