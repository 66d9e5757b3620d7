/*
 * Opens the screen a system message points to. getActivityClass maps a numeric target id to an
 * activity class and falls back to MainActivity for any unlisted id, including the 0 a
 * SystemMessage keeps when target_activity_id is absent. startTargetActivity reads the target,
 * post id and URL from the message and starts that activity from the launcher.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtezo.zuoyeshenqi.afanti.activity.BrowserActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.MainActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.MessageActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.PersonalityActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.PersonalityDetailActibity;
import com.obtezo.zuoyeshenqi.afanti.activity.QuestionDiscusBoardActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.QuestionHistoryActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.QuestionSquareActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.UserTaskActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.ViewFriendsActivity;

public class MessageRouter {
	public static Class<?> getActivityClass(int id) {
		Class<?> clazz;
		switch(id) {
		case 12:
			clazz = MainActivity.class;
			break;
		case 14:
			clazz = PersonalityActivity.class;
			break;
		case 15:
			clazz = PersonalityDetailActibity.class;
			break;
		case 18:
			clazz = QuestionDiscusBoardActivity.class;
			break;
		case 19:
			clazz = QuestionHistoryActivity.class;
			break;
		case 20:
			clazz = QuestionSquareActivity.class;
			break;
		case 23:
			clazz = UserTaskActivity.class;
			break;
		case 24:
			clazz = ViewFriendsActivity.class;
			break;
		case 26:
			clazz = MessageActivity.class;
			break;
		case 27:
			clazz = BrowserActivity.class;
			break;
        default:
                clazz = MainActivity.class;
		}
		return clazz;
	}
	
	public static void startTargetActivity(BaseMessage msg, Activity launcher) {
		// Only type 1 messages open anything; every other type returns without effect. The cast
		// assumes a type 1 message is a SystemMessage, as MessageManager.loadMessages builds it.
		if(msg.getMessageType() == 1) {
			SystemMessage sysMsg = (SystemMessage) msg;
			int actId = sysMsg.getTargetActivityId();
			int postId = sysMsg.getPostId();
            String url = sysMsg.getTargetUrl();
			Bundle param = new Bundle();
			if(postId>0) {
				param.putInt("POST_ID", postId);
			}
            if(url!= null){
                param.putString("TARGET_URL", url);
            }
			// REORDER_TO_FRONT brings an existing instance of the target activity forward instead
			// of stacking a new one. Example: target 27 with a target_url opens BrowserActivity
			// carrying TARGET_URL.
			Intent data = new Intent(launcher, getActivityClass(actId)).putExtras(param).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			if(postId>0) {
				data.putExtra("POST_ID", postId);
				launcher.startActivity(data);
			}else{
				launcher.startActivity(data);
			}
		}
	}
}
