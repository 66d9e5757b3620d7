/*
 * Receives push callbacks from Baidu Frontia, records binding changes and routes custom messages
 * to the app's message handling. onMessage reads the custom_content string from the pushed JSON
 * and passes it to handleCustomMessage, which parses its message_content field as another JSON
 * object. If that object carries a photo URL, a NotificationImageTask fetches the image and
 * delivers the message afterwards; otherwise the message is delivered at once without an image.
 * onBind copies the channel and user ids into UserInfo and persists them to shared preferences
 * only when they differ from the previous values.
 */
package com.obtezo.zuoyeshenqi.afanti.receiver;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.service.AppMessageManager;
import com.obtezo.zuoyeshenqi.afanti.service.ObtezoService;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtezoBaiduReceiver extends FrontiaPushMessageReceiver{
    public static final String TAG = ObtezoBaiduReceiver.class
            .getSimpleName();

    private void handleCustomMessage(String pushMessage) {
        try {
            // message_content is itself a JSON string, so it is parsed a second time; malformed
            // input at either level is caught and only printed.
            JSONObject jsonObject = new JSONObject(pushMessage);
            String messageContent = jsonObject.getString("message_content");

            Logger.info("message_content: *** ", messageContent);

            JSONObject customContentObj = new JSONObject(messageContent);

            // When both keys are present, the reply author's photo takes precedence over
            // user_photo_url.
            if (customContentObj.has("reply_user_photo_url")) {
                String photoUrl = customContentObj.getString("reply_user_photo_url");

                // The task later hands the whole pushMessage, not the photo URL, to
                // AppMessageManager.
                new NotificationImageTask(this, pushMessage).execute(photoUrl);
            }else if(customContentObj.has("user_photo_url")){
                String photoUrl = customContentObj.getString("user_photo_url");

                new NotificationImageTask(this, pushMessage).execute(photoUrl);
            } else {
                Logger.info("no user photo: ****** ", "NO");

                AppMessageManager.getInstance().onMessageReceived(pushMessage,
                        LeshangxueApplication.getInstance(),
                        null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBind(Context arg0, int arg1, String arg2, String userId,
                       String channelId, String requestId) {
        String responseString = "onBind errorCode=" + arg1 + " appid="
                + arg2 + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;

        // The previous values are read before the setters below overwrite them; reversing the
        // order would make the comparison always find no change.
        String curUserId = UserInfo.getInstance().getSessionKey();
        String curChannnelId = UserInfo.getInstance().getDeviceToken();

        UserInfo.getInstance().setDeviceToken(channelId);
        UserInfo.getInstance().setSessionKey(userId);

        Logger.debug(TAG, responseString);
        // Any null id, or an unchanged pair, ends here without writing preferences or flagging the
        // service.
        if(userId == null || channelId == null || curUserId == null || curChannnelId == null || (userId.equals(curUserId) && curChannnelId.equals(channelId))) {
            return;
        }

        Logger.debug(TAG, "push info changed");
        SharedPreferences sp = arg0.getSharedPreferences(arg0.getResources()
                .getString(R.string.sp_push), 0);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(arg0.getResources().getString(R.string.baidu_push_id), userId);
        editor.putString(arg0.getResources().getString(R.string.baidu_channel_id), channelId);

        editor.commit();
        // Flags ObtezoService after a changed binding has been saved.
        ObtezoService.isBusy.set(true);
    }

    @Override
    public void onDelTags(Context arg0, int arg1, List<String> arg2,
                          List<String> arg3, String arg4) {
    }

    @Override
    public void onListTags(Context arg0, int arg1, List<String> arg2,
                           String arg3) {

    }

    @Override
    public void onMessage(Context arg0, String message,
                          String customContentString) {
        String messageString = "透传消息 message" + message
                + " customContentString="
                + customContentString;
        Logger.debug(TAG, messageString);

        // Null or empty payloads are ignored, as is a message whose custom_content is missing or
        // JSON null.
        if (message != null && !message.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                if (!jsonObject.isNull("custom_content")) {
                    String pushMessage = jsonObject.getString("custom_content");
                    Logger.debug("ObtezoBaiduReceiver", "got from message: " + pushMessage);

                    handleCustomMessage(pushMessage);
                }
            } catch (JSONException e) {
                Logger.error("ObtezoBaiduReceiver", e.toString());
            }
        }
    }

    @Override
    public void onNotificationClicked(Context arg0, String arg1, String arg2,
                                      String arg3) {
    }

    @Override
    public void onSetTags(Context arg0, int arg1, List<String> arg2,
                          List<String> arg3, String arg4) {
    }

    @Override
    public void onUnbind(Context arg0, int arg1, String arg2) {
    }

}
