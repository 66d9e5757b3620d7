/*
 * Dispatches integer message codes posted by the heartbeat task, the login thread and other
 * service code. It runs on the looper of the thread that created it, so the service state it
 * touches is changed there in sequence. The codes handled are 1814 (pull answers), 1623 (reload
 * read ids), 3489 (daily-activity report), -1050517906 and 16393709 (upload outcome), 219 (upload
 * pending data), 47736 (login result) and 762577 (token fetch result).
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.imagecache.QuestionCache;
import com.obtezo.zuoyeshenqi.afanti.message.ReadStateStore;
import com.obtezo.zuoyeshenqi.afanti.network.DauReporter;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.DataSync;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.LoginState;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

class ServiceMessageHandler extends Handler {
    final ObtezoService service;

    ServiceMessageHandler(ObtezoService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1814:
                service.pullAnswers();
                Logger.d("Obtezo service", "message got");
                Logger.d("Obtezo service", service.responseJson);
                break;
            case 1623:
                ReadStateStore.getInstance().loadReadIds();
                break;
            case 3489:
                DauReporter.getInstance().checkAndSend();
                break;
            case -1050517906:
                // statusText is a JSON array, and a result code of 0 is treated as success.
                // Element 1 is a JSON string carrying image_search_id and shared_url. If
                // shared_url cannot be read it stays empty, but the question is still moved on.
                if (StatusDecoder.getResultCode(service.statusText) == 0) {
                    //store the upload content to a local cache;
                    service.currentQuestion.setStatus(0);
                    int questionId = StatusDecoder.getStatusAt(service.statusText, 1, "image_search_id");
                    String sharedUrl = "";
                    try {
                        final JSONArray jsonArray = new JSONArray(service.statusText);
                        final JSONObject questionSharedObject = new JSONObject(jsonArray.getString(1));
                        sharedUrl = questionSharedObject.getString("shared_url");
                    } catch (Exception e) {
                        Logger.error("Obtezo service", "error: " + e);
                    }
                    Logger.d("Obtezo service", "updating question id is " + questionId + " client name is: " + service.currentQuestion.imagePath + " shared_url is: " + sharedUrl);
                    service.currentQuestion.setQuestionId(questionId);
                    service.currentQuestion.setSharedUrl(sharedUrl);
                    //Update the current question in progress
                    QuestionCache.removeUploading(service.currentQuestion);
                    QuestionCache.addAnsweringQuestion(service.currentQuestion);
                    LocalDbHelper dbHelper = LocalDbHelper.initialize(service.getApplicationContext(),
                            "video_storage", UserInfo.getInstance().userId);
                    dbHelper.updateQuestionByType(service.currentQuestion, 1);
                    dbHelper.updateQuestionByType(service.currentQuestion, 2);
                    dbHelper.releaseDatabase();
                    DataSync.broadcastQuestion(service.currentQuestion, service.getApplicationContext());
                } else {
                    QuestionCache.removeUploading(service.currentQuestion);
                    service.handleUploadFailure(service.currentQuestion);
                }
                // Both upload outcomes clear paused, so the service can move on after success or
                // failure.
                service.paused = false;
                break;
            case 16393709:
                QuestionCache.removeUploading(service.currentQuestion);
                service.handleUploadFailure(service.currentQuestion);
                service.paused = false;
                break;
            case 219:
                service.uploadPendingData();
                break;
            case 47736:
                // A null response means loginExt returned nothing: the state becomes failed and
                // isChecking is cleared, so the heartbeat can start another check cycle.
                if (service.pendingImage == null) {
                    service.isChecking.set(false);
                    LeshangxueApplication.getInstance().setUserState(LoginState.ACCOUNT_LOGIN_FAILED_S);
                    break;
                }
                try {
                    final JSONArray jsonArray = new JSONArray(service.pendingImage);
                    String result = jsonArray.getString(0);
                    // The status comes from element 0 of the response array. On 0, login info is
                    // saved with the stored password, the user is reloaded, and the logout flag
                    // and isBusy are cleared.
                    int status = StatusDecoder.getStatus(result);
                    if (status == 0) {
                        LeshangxueApplication.getInstance().setUserState(LoginState.ACCOUNT_LOGIN_SUCCESS_S);
                        if (service.pendingImage != null && service.pendingImage.length() > 0) {
                            SharedPreferences sp = service.getApplicationContext().getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
                            String password = sp.getString("PASSWORD", "");
                            LeshangxueApplication.getInstance().saveLoginInfo(service.pendingImage, password, "aishangxue");
                            LeshangxueApplication.getInstance().loadUserInfo();
                            LeshangxueApplication.getInstance().setLogoutFlag(false);
                            ObtezoService.isBusy.set(false);
                        }
                    } else if (status == 2) {
                        // Statuses 2 and 4 mark failure but leave isChecking set, so the heartbeat
                        // posts no further 219 until something else clears it.
                        LeshangxueApplication.getInstance().setUserState(LoginState.ACCOUNT_LOGIN_FAILED_S);
                    } else if (status == 4) {
                        LeshangxueApplication.getInstance().setUserState(LoginState.ACCOUNT_LOGIN_FAILED_S);
                    } else {
                        LeshangxueApplication.getInstance().setUserState(LoginState.ACCOUNT_LOGIN_FAILED_S);
                        service.isChecking.set(false);
                    }
                } catch (Exception e) {
                    LeshangxueApplication.getInstance().setUserState(LoginState.ACCOUNT_LOGIN_FAILED_S);
                    service.isChecking.set(false);
                }
                break;
            case 762577:
                // isPulling is cleared in every case, so the next tick may fetch again. running is
                // set only with a non-null userToken, which means a null token leads to a retry on
                // the next tick.
                service.isPulling.set(false);
                if (service.userToken != null) {
                    Logger.d("Obtezo service", "sendBaiduPushInfoResult: " + service.userToken);
                    ObtezoService.running.set(true);
                } else {
                    Logger.error("Obtezo service", "sendBaiduPushInfoResult: IS NULL");
                }
                break;
            default:
                break;
        }
    }
}
