/*
 * Turns each raw message payload into a delivery to AppMessageManager, fetching a sender photo
 * first when the payload names one. pollLatest and createLoadTask build a MessageLoadRunnable,
 * which fetches from the server and posts back to this object's handler. That handler then calls
 * dispatchMessage for each payload. The handler binds to the Looper of the thread that first
 * triggers getInstance, so that thread needs one.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import android.os.Handler;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.service.AppMessageManager;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher {
    final String tag = getClass().getSimpleName();

    Handler handler;

    MessageDispatcher() {
        handler = new DispatchHandler(this);

        initialize();
    }

    // single instance
    public static MessageDispatcher getInstance() {
        return DispatcherHolder.instance;
    }

    /**
     * dispatch one message, loading the sender photo first when the content has one
     *
     * @param payload payload, json object
     */
    final void dispatchMessage(String payload) {
        JSONObject content;
        try {
            content = new JSONObject(payload);
            Logger.d(tag, "message " + payload);
            // isNull is true both for an absent key and for a JSON null, so such payloads are
            // dropped silently.
            if (content.isNull("message_content")) {
                return;
            }
            String message = content.getString("message_content");
            content = new JSONObject(message);
            // reply_user_photo_url wins over user_photo_url when both are present; the full outer
            // payload, not the inner content, goes to the image task.
            if (content.has("reply_user_photo_url")) {
                new ImageLoadTask(this, payload).execute(new String[]{content.getString("reply_user_photo_url")});
            } else if (content.has("user_photo_url")) {
                new ImageLoadTask(this, payload).execute(new String[]{content.getString("user_photo_url")});
            } else {
                AppMessageManager.getInstance().onMessageReceived(payload, LeshangxueApplication.getInstance(), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initialize() {

    }

    public void pollLatest() {
        new Thread(new MessageLoadRunnable(this)).start();
    }
    public Runnable createLoadTask(){
        return new MessageLoadRunnable(this);
    }

}
