/*
 * Listens for the answer-received broadcast and, when one arrives, makes the owning question
 * history activity reload its question list.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class AnswerReceiver2 extends BroadcastReceiver{
	final QuestionHistoryActivity activity;
	AnswerReceiver2(QuestionHistoryActivity owner){
		this.activity = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("QuestionHistoryActivity:QuestionBroadcastReceiver", "~~~~~~~~~~~~~~~~~~~~~~~~receive question solution~~~~~~~~~~~~~~~~~~");
		// Any other action is only logged, and nothing else happens for it.
		if(intent.getAction().equals("com.obtezo.leshangxue.ANSWER_GOT")){
			intent.getIntExtra("QUESTION_ID", 0);
			activity.reloadQuestions();
		}
		return;
	}
}
