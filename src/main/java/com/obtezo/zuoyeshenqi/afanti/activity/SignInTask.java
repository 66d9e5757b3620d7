/*
 * Claims the sign-in bonus on an AsyncTask. onPreExecute shows a progress dialog and opens a
 * preferences editor. doInBackground sends the first parameter to getTaskBonus, and onPostExecute
 * decodes the reply, saves the status under sign_in_status and picks a toast. The raw generic
 * overrides hand off to typed helpers by casting their arguments.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afantix.R;

class SignInTask extends AsyncTask {

    final MainActivity activity;
    /**
     * Set in onPreExecute and used in onPostExecute. Both run on the main thread and in that
     * order, so the editor exists before the result is handled.
     */
    SharedPreferences.Editor editor;

    SignInTask(MainActivity MainActivity) {
        activity = MainActivity;
    }

    protected String fetchSignInStatus(Integer... code) {

        // Only the first parameter is used, so at least one value must be passed to execute or
        // indexing throws.
        int temp = code[0];
        return ConnectionManager.getInstance().getTaskBonus(temp);
    }

    protected void handleSignInResult(String result) {

        super.onPostExecute(result);
        activity.dismissProgressDialog();
        // A null reply gets the generic failure toast, and nothing is written to preferences.
        if (result == null) {
            ToastUtils.showShortToast("签到失败");
        }
        else {
            int errorcode = StatusDecoder.getResponseStatus(result);
            // Every decoded status is stored, error or not, and commit writes it before any toast
            // is shown.
            editor.putInt("sign_in_status", errorcode);
            editor.commit();

            // Case by case: 0 toasts success with one coin and swaps the button background, and 14
            // toasts already claimed and swaps it too. Codes 13 and 15 show nothing, and any other
            // code toasts failure.
            if (errorcode == 0) {
                //success
                ToastUtils.showShortToast("领取成功，学币+1");
                activity.signInButton.setBackgroundResource(R.drawable.selector_more_tasks);
            }
            else {
                if (errorcode == 13) {
                    // no message for this status
                }
                else {
                    if (errorcode == 14) {
                        ToastUtils.showShortToast("已经领取");
                        activity.signInButton.setBackgroundResource(R.drawable.selector_more_tasks);
                    }
                    else {
                        if (errorcode == 15) {
                            // no message for this status
                        }
                        else {
                            //other error
                            ToastUtils.showShortToast("签到失败");
                        }

                    }
                }
            }
        }
    }

    /**
     * doInBackground never calls publishProgress, so nothing here triggers this path.
     */
    protected void publishSignInProgress(Void... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchSignInStatus((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleSignInResult((String) o);
    }

    @Override
    protected void onPreExecute() {

        activity.showProgressDialog("正在签到...");
        editor = activity.preferences.edit();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        publishSignInProgress((Void[]) values);
    }
}
