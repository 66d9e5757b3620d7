/*
 * A background thread that fetches one page of comments for the board's post. The install id, the
 * app version and the ids of the first and last loaded comments go with the request. The raw
 * response is stored in commentsJson, then message 1814 tells the handler to decode it.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Discussion;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afantix.R;

class FetchCommentsThread extends Thread{
	private int page = 0;
	final QuestionDiscusBoardActivity activity;

	public FetchCommentsThread(QuestionDiscusBoardActivity owner, int p){
		super();
		this.activity = owner;
		this.page = p;
	}

	public void run(){
		// Get install_id
		SharedPreferences pref = activity.context.getSharedPreferences("FIRST_PREFERENCES_2_0_0", Context.MODE_PRIVATE);
		// This is null when no install id has been saved, and it is passed on as is.
		String iid = pref.getString("INSTALL_ID", null);

		String version = activity.context.getResources().getString(R.string.version);
		// With no comments loaded both ids stay 0; otherwise the first and last list entries
		// supply them.
		int lastLocId = 0;
		int lastServId = 0;
		if(activity.comments != null && activity.comments.size() > 0){
			lastLocId = ((Discussion) activity.comments.get(0)).getCommentId();
			lastServId =  ((Discussion) activity.comments.get(activity.comments.size() - 1)).getCommentId();
		}
		ConnectionManager cm = ConnectionManager.getInstance();
		activity.commentsJson = cm.getComments(iid, version, "12345",
                activity.postId, this.page, lastLocId, lastServId);
		Message msg = new Message();
		msg.what = 1814;
		// The page goes back in arg1 so the handler can pass it to showComments.
		msg.arg1 = this.page;
		activity.uiHandler.sendMessage(msg);
	}
}
