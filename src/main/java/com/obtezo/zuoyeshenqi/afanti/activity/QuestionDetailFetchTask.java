/*
 * A background task that sends a collect request for the detail screen's question or post. Mode is
 * passed through to the request, and in mode 1 the activity first builds a collection from its
 * current question and post. The raw response goes to the activity's handler as message 3, with
 * arg1 and arg2 echoing the mode and the question id.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Message;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class QuestionDetailFetchTask implements Runnable{
	private int questionId = 0;
	private int mode = 0;                          // mode 1 builds a collection to send along
	final QuestionDetailActivity activity;

	public QuestionDetailFetchTask(QuestionDetailActivity owner, int questionId, int mode){
		this.activity = owner;
		this.questionId = questionId;
		this.mode = mode;
	}
	
	@Override
	public void run() {                            
		String response = "";
		Logger.info("Question Id: *** ", questionId + "");
		Logger.info("Flag: *** ", mode + "");
		Collection collection = null;
		if(mode == 1){
			collection = activity.queryCollection(activity.question, activity.post);
		}
		// In other modes the collection passed here is null.
		response = ConnectionManager.getInstance().collectQuestionOrPost(activity.question, activity.post, collection, mode);
		
		Message msg = Message.obtain();
		msg.obj = response;
		msg.arg1 = mode;
		msg.arg2 = questionId;
		msg.what = 3;
		activity.handler.sendMessage(msg);
	}
}
