/*
 * Runs on the thread whose Looper it was created with, and turns a server reply posted as message
 * 13 into separate dispatches. MessageLoadRunnable posts the raw reply string. The handler unwraps
 * a status/content JSON array and passes each inner payload to MessageDispatcher.dispatchMessage.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import android.os.Handler;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * handles message packets loaded from the server
 */
class DispatchHandler extends Handler {
    final MessageDispatcher dispatcher;
    DispatchHandler(MessageDispatcher dispatcher){
        this.dispatcher = dispatcher;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 13: {// message loaded from server successfully
                String packet = (String)msg.obj;
                JSONArray packet2;
                try {
                    packet2 = new JSONArray(packet);
                    // index 0: status, index 1: content
                    if (StatusDecoder.getStatus(packet2.getString(0)) == 0) {
                        // The content element is itself a string holding a JSON array, so it is
                        // parsed a second time; each entry is one message payload.
                        JSONArray array = new JSONArray(packet2.getString(1));
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                dispatcher.dispatchMessage(array.getString(i));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed packet is dropped with a stack trace; payloads dispatched before
                    // the failure stay dispatched.
                    e.printStackTrace();
                }
            }
                break;
        }
    }
}
