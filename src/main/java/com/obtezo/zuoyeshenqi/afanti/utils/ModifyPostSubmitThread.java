/*
 * Background thread that sends the supplement to the server and passes the raw reply to the
 * owner's result handler.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;

class ModifyPostSubmitThread extends Thread {

    final ModifyPostHelper owner;

    ModifyPostSubmitThread(ModifyPostHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Content, ids and bonus are read from the owner when the thread runs, not when the button
        // was clicked.
        String response = ConnectionManager.getInstance().addPostInformation(owner.post,
                owner.buildContent()
                        + owner.referredNames.toString(),
                owner.referredIds.toString(), owner.bonus);
        Logger.d("ModifyPostHelper", "result : " + response);
        Message msg = Message.obtain();
        msg.what = 29025;
        msg.obj = response;
        owner.resultHandler.sendMessage(msg);
    }
}
