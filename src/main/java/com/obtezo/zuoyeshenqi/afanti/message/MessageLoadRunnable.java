package com.obtezo.zuoyeshenqi.afanti.message;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

/**
 * reads the latest local message id, fetches newer messages from the server
 * and posts them to the dispatcher's handler.
 */
class MessageLoadRunnable implements Runnable {
    final MessageDispatcher dispatcher;
    MessageLoadRunnable(MessageDispatcher dispatcher){
        this.dispatcher = dispatcher;
    }

    /**
     * Runs on a background thread; only the handler message crosses back to the dispatcher's
     * thread.
     */
    @Override
    public void run() {
        int id = LocalDbHelper.initialize(LeshangxueApplication.getInstance(), "video_storage",
                UserInfo.getInstance().userId).getLatestMessageId();// get latest message id in db
        Logger.d(dispatcher.tag, "last message id is " + id);
        // send request to server, get message from the latest one(max id)
        String result = ConnectionManager.getInstance().getMessages(id);
        // A null result posts nothing; what 13 is the only case DispatchHandler handles.
        if (result != null) {//success
            Message msg = new Message();
            msg.obj = result;
            msg.what = 13;
            dispatcher.handler.sendMessage(msg);
        }
    }
}
