/*
 * Models system-list messages parsed from a stored Message2 JSON body. Type 7 is a follow notice
 * with the follower's id, name and photo. Type 1 is a titled notice that may carry a target
 * screen, URL and post id for MessageRouter. Type 9 is a titled notice with an optional sender
 * photo. Unlike replies, each message is marked read on its own, in the database first and then in
 * memory.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import android.content.Context;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Message2;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SystemMessage extends BaseMessage{
	private String userName, userPhotoUrl;
	private int userId;
	private String title, content;
	private int targetActivityId;
	private int postId;
	private String senderPhotoUrl;

    private String targetUrl;
	
	public SystemMessage(Message2 msg) {
		super(msg);
		try {
			String jsonstr = msg.getContent();
			JSONObject jsonObj = new JSONObject(jsonstr);
			if(messageType == 7) {
				userId = jsonObj.getInt("user_id");
				userName = jsonObj.getString("user_name");
				userPhotoUrl = jsonObj.getString("user_photo_url");
			} else if(messageType == 1) {
				content = jsonObj.getString("content");
				title = jsonObj.getString("title");
				// Optional keys keep their defaults when absent: target id 0 and post id 0, so
				// MessageRouter falls back to MainActivity and adds no POST_ID, and a null URL
				// adds no TARGET_URL.
				if(jsonObj.has("target_activity_id")) {
					targetActivityId = jsonObj.getInt("target_activity_id");
				}
				if(jsonObj.has("target_url")) {
                    targetUrl = jsonObj.getString("target_url");
				}
				if(jsonObj.has("post_id")) {
					postId = jsonObj.getInt("post_id");
				}
			}else if(messageType == 9){
                Logger.error("Message Type: ******************** 9 : ", "success");
                content = jsonObj.getString("content");
                title = jsonObj.getString("title");
                if(jsonObj.has("user_photo_url")) {
					senderPhotoUrl = jsonObj.getString("user_photo_url");
				}
            }
		}catch(Exception e) {
			// A missing required key stops parsing here, leaving later fields at 0 or null.
			Logger.error("MessageSystem", "error,"+e);
		}
	}

	@Override
	public void addToList(MessageManager manager, boolean reversed) {
		parent = manager.getSystemList();
		if(reversed) {
			parent.add(0, this);
		}else{
			parent.add(this);
		}
	}


	@Override
	protected boolean markAsRead(ArrayList<Integer> pairList) {
		if(readed == 1) return false;
		// Only this message's id is appended; ids the caller already put in pairList are written
		// with it.
		pairList.add(messageId);
		final Context context = LeshangxueApplication.getInstance();
		final LocalDbHelper dbHelper = LocalDbHelper.initialize(context, 
				context.getResources().getString(R.string.db_name), UserInfo.getInstance().getUserId());
		
		try {
			dbHelper.markMessagesReadByIds(pairList);
		} catch(Exception e) {
			Logger.error("MessageSystem", "set readed error!"+e);
			// readed stays unchanged when the write fails.
			return false;
		}
		readed = 1;
		return true;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getTargetActivityId() {
		return targetActivityId;
	}

	public int getPostId() {
		return postId;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	@Override
	public String getText() {
		// Type 7 reads as the name plus "followed you"; every other type reads as title, a
		// full-width colon, and content.
		return messageType == 7 ? userName + "关注了你" : title + "：" + content;
	}

    @Override
    public String toString(){
        return new SystemMessageToStringBuilder(this,this).toString();
    }
}
