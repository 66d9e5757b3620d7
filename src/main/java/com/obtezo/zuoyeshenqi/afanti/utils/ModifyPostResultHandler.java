/*
 * Applies the server reply that ModifyPostSubmitThread sends under what 29025, on the thread whose
 * looper the handler was created on. It re-enables the submit button, hides the progress dialog
 * and decodes the reply's status. It then updates the post in the local database as the status
 * requires and calls at most one ModifyPostCallback method on the owner when a callback is set.
 * For status 0 it rebuilds the title from the owner's current form state, so that state should be
 * unchanged since sending.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.os.Handler;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.basicclass.User;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.network.StatusResult;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONArray;
import org.json.JSONObject;

class ModifyPostResultHandler extends Handler {

    final ModifyPostHelper owner;

    ModifyPostResultHandler(ModifyPostHelper owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only messages with what 29025 are handled; any other what is ignored.
        switch (msg.what) {
            case 29025:
                // Re-enabled for every outcome, undoing the disable SubmitClickListener did before
                // the request.
                if (owner.submitButton != null) {
                    owner.submitButton.setEnabled(true);
                }

                owner.progressDialog.dismiss();
                String response = (String) msg.obj;
                if (response != null) {
                    // Opened for the current user only when a reply exists; releaseDatabase runs
                    // after the status switch.
                    LocalDbHelper dbHelper = LocalDbHelper.initialize(owner.activity,
                            owner.activity.getResources().getString(R.string.db_name),
                            UserInfo.getInstance().userId);
                    // A null result goes to the else branch below, which shows the failure toast
                    // and calls onPostFailed.
                    StatusResult result = StatusDecoder.getStatusResult(response);
                    if (result != null) {
                        switch (result.getStatus()) {
                            // On status 0 the local post gets the new title (buildContent starts
                            // with the old one), referrals and bonus, is saved, and then
                            // onPostSubmitted fires.
                            case 0:
                                // The stored title is the built content plus the referred-name
                                // markers, the same string the submit thread sent if the form is
                                // unchanged.
                                owner.post.setTitle(owner.buildContent()
                                        + owner.referredNames.toString());
                                owner.post.setReferredUsers(owner.referredUsers);
                                owner.post.setReward(owner.bonus);
                                dbHelper.updatePostFields(owner.post);
                                // update post
                                if (owner.callback != null) {
                                    owner.callback.onPostSubmitted(owner.post);
                                }
                                break;
                            // Status 18 carries the updated post in the reply itself. The reply is
                            // parsed as a JSON array whose element 1 is an object string holding
                            // any of post_title, reward and referred_users; an absent key leaves
                            // the post's value as it was.
                            case 18:
                                try {
                                    JSONArray array = new JSONArray(response);
                                    if (array.length() > 1) {
                                        JSONObject arrayEntry = new JSONObject(array.getString(1));
                                        if (arrayEntry.has("post_title")) {
                                            owner.post.setTitle(arrayEntry.getString("post_title"));
                                        }
                                        if (arrayEntry.has("reward")) {
                                            owner.post.setReward(arrayEntry.getInt("reward"));
                                        }
                                        // The nested try logs a malformed user list without
                                        // discarding the title and reward already applied, which
                                        // are still saved below.
                                        if (arrayEntry.has("referred_users")) {
                                            try {
                                                String referred_users = arrayEntry
                                                        .getString("referred_users");
                                                // referred_users is itself a string holding a JSON
                                                // array of objects with user_id and user_name, so
                                                // [{"user_id":3,"user_name":"Ann"}] gives one User.
                                                JSONArray usersArray = new JSONArray(referred_users);
                                                int n = usersArray.length();
                                                User[] referredUsers = new User[n];
                                                for (int i = 0; i < n; i++) {
                                                    String user = usersArray.getString(i);
                                                    JSONObject userObject = new JSONObject(user);
                                                    User newUser = new User();
                                                    newUser.setId(userObject.getInt("user_id"));
                                                    newUser.setName(userObject.getString("user_name"));
                                                    Logger.d("ModifyPostHelper",
                                                            "referred users: "
                                                                    + newUser.getId() + " name : "
                                                                    + newUser.getName());
                                                    referredUsers[i] = newUser;
                                                }
                                                owner.post.setReferredUsers(referredUsers);
                                            } catch (Exception e) {
                                                Logger.e("ModifyPostHelper",
                                                        "setting referred users from json array "
                                                                + e);
                                            }

                                        }
                                        // Saved only when the array has more than one element; a
                                        // one-element reply changes nothing locally.
                                        dbHelper.updatePostFields(owner.post);
                                    }
                                } catch (Exception e) {
                                    Logger.e("ModifyPostHelper", "handle modify post: " + e);
                                }
                                // Fires even when parsing threw, with whatever fields were set
                                // before the error.
                                if (owner.callback != null) {
                                    owner.callback.onPostModified(owner.post);
                                }
                                if (result.getMessage() != null) {
                                    ToastUtils.showLongToast(result.getMessage());
                                }
                                break;
                            // Statuses 1 to 3 all get the fixed failure toast rather than the
                            // server message.
                            case 1:
                            case 2:
                            case 3:
                                ToastUtils.showLongToast("提交失败，请重新尝试");
                                if (owner.callback != null) {
                                    owner.callback.onPostFailed(owner.post);
                                }
                                break;
                            // Status 19 marks the post resolved locally and is reported as a
                            // modification, not a failure.
                            case 19:
                                dbHelper.updatePostResolveStatus(owner.post.getPostId());
                                if (result.getMessage() != null) {
                                    ToastUtils.showLongToast(result.getMessage());
                                }
                                if (owner.callback != null) {
                                    owner.callback.onPostModified(owner.post);
                                }
                                break;
                            // Any other status shows the server's message if present and counts as
                            // a failure.
                            default:
                                if (result.getMessage() != null) {
                                    ToastUtils.showLongToast(result.getMessage());
                                }
                                if (owner.callback != null) {
                                    owner.callback.onPostFailed(owner.post);
                                }
                                break;
                        }
                        dbHelper.releaseDatabase();
                    } else {
                        ToastUtils.showLongToast("提交失败，请重新尝试");
                        if (owner.callback != null) {
                            owner.callback.onPostFailed(owner.post);
                        }
                    }
                } else {
                    // A null reply is a failure; the toast here appears only when a callback is
                    // set.
                    if (owner.callback != null) {
                        ToastUtils.showLongToast("提交失败，请重新尝试");
                        owner.callback.onPostFailed(owner.post);
                    }
                }
                break;
        }
    }
}
