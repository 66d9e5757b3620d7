/*
 * Loads the board's post in the background. The response is a JSON array whose first element holds
 * the status and whose second holds the post. On success a new Post is stored under the activity's
 * lock and 8285206 is sent. A non-zero status, or any exception such as a malformed array, sends
 * 8285764.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

class FetchPostRunnable implements Runnable{
	final QuestionDiscusBoardActivity activity;
	FetchPostRunnable(QuestionDiscusBoardActivity owner){
		this.activity = owner;
	}

	@Override
	public void run() {
		try {
			ConnectionManager cm = ConnectionManager.getInstance();
			String js = cm.getPost(activity.postId);
			Logger.debug("getpost",js + "");
			JSONArray arr = new JSONArray(js);
			int status = StatusDecoder.getStatus(arr.getString(0));
			if (status == 0) {
				synchronized (activity) {
					// This is assigned inside the activity's monitor, the same lock the handler
					// holds while reading post.
					activity.post = new Post(new JSONObject(arr.getString(1)));
				}
				Message msg = new Message();
				msg.what = 8285206;
				msg.obj = activity.post;
				activity.uiHandler.sendMessage(msg);
			} else {
				activity.uiHandler.sendEmptyMessage(8285764);
			}
		}catch (Exception e){
			Logger.error("MessageAdapterMyQuestion", "error," + e);
			activity.uiHandler.sendEmptyMessage(8285764);
		}
	}
}
