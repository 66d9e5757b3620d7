/*
 * Models a reply notice or an accepted-answer notice (types 4 and 5) parsed from a stored Message2
 * JSON body, and kept in the manager's reply list. markAsRead treats all replies to the same post
 * as one group: reading one marks the whole group read, in the database and in memory. getText
 * builds the line shown for the message, and toString prints the fields without expanding the
 * list.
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

public class MyReplyMessage extends BaseMessage{
	private int replyUserId;
	private String replyUserName;
	private String replyUserPhotoUrl;
	private int postId;
	private String thumbnailUrl;
	private String photoUrl;
	private String postTitle;
	private int reward;
	private int commentNum;
	private int status;
	
	private int replyCommentId;
	private String myContent;
	private String replyContent;
	private int myContentHasImage;
	private int commentHasImage;
	
	public MyReplyMessage(Message2 message) {
		super(message);
		Logger.d("MessageMyReply", "jsonstr:" + message);
		try {
			String jsonstr = message.getContent();
			JSONObject jsonObject = new JSONObject(jsonstr);
			replyUserId = jsonObject.getInt("reply_user_id");
			replyUserName = jsonObject.getString("reply_user_name");
			replyUserPhotoUrl = jsonObject.getString("reply_user_photo_url");
			postId = jsonObject.getInt("post_id");
			thumbnailUrl = jsonObject.getString("thumbnail_url");
			photoUrl = jsonObject.getString("photo_url");
			postTitle = jsonObject.getString("post_title");
			reward = jsonObject.getInt("reward");
			commentNum = jsonObject.getInt("comment_num");
			status = jsonObject.getInt("status");
			// Type 4 carries the comment exchange; type 5 carries only the accepted answer text. A
			// missing key throws, leaving that field and all later ones at 0 or null.
			if(messageType == 4) {
				replyCommentId = jsonObject.getInt("reply_comment_id");
				myContent = jsonObject.getString("my_content");
				replyContent = jsonObject.getString("reply_content");
				myContentHasImage = jsonObject.getInt("my_content_has_image");
				commentHasImage = jsonObject.getInt("comment_has_image");
			}
			if(messageType == 5) {
				myContent = jsonObject.getString("my_content");
			}
		}catch(Exception e) {
			Logger.error("MessgeMyReply", "error, "+e);
		}
	}

	/**
	 * insert message to proper location
	 */
	@Override
	public void addToList(MessageManager manager, boolean reversed) {
		// parent must be set here before markAsRead, which walks this list.
		parent = manager.getReplyList();
		if(reversed) {
			parent.add(0, this);
		}else{
			parent.add(this);
		}
	}

	@Override
	protected boolean markAsRead(ArrayList<Integer> pairList) {
		if(readed == 1) return false;
		boolean modified = false;
		// Collects unread ids for the same post, this one included because it sits in parent; e.g.
		// ids 1 unread, 2 read and 3 unread for post 10 add 1 and 3. pairList is appended to, not
		// cleared, so ids already in it are written too.
		for(int i=0; i<parent.size(); i++) {
			final MyReplyMessage msg = (MyReplyMessage) parent.get(i);
			if(this.postId == msg.postId && msg.getReaded() == 0) {
				pairList.add(msg.messageId);
			}
		}
		Context context = LeshangxueApplication.getInstance();
		final LocalDbHelper dbHelper = LocalDbHelper.initialize(context, 
				context.getResources().getString(R.string.db_name), UserInfo.getInstance().getUserId());
		try {
			dbHelper.markMessagesReadByIds(pairList);
		} catch(Exception e) {
			Logger.error("MessageMyReply", "set readed error!"+e);
			// On a database error nothing in memory changes and false is returned.
			return modified;
		}
		// Every reply for the post is set read, including ones already read.
		for(int i=0; i<parent.size(); i++) {
			final MyReplyMessage msg = (MyReplyMessage) parent.get(i);
			if(this.postId == msg.postId) {
				msg.readed = 1;
			}
		}
		modified = true;
		return modified;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public String getReplyUserPhotoUrl() {
		return replyUserPhotoUrl;
	}

	public int getPostId() {
		return postId;
	}

	public String getMyContent() {
		return myContent;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public int getMyContentHasImage() {
		return myContentHasImage;
	}

	public int getCommentHasImage() {
		return commentHasImage;
	}
	@Override
	public String getText() {
		// Type 5 reads as "Your answer was accepted:" plus my content; other types read as the
		// replier's name, "replied to you:" and the reply text.
		return messageType == 5 ? "您的回答被采纳了：" + myContent : replyUserName + "回复了您：" + replyContent;
	}

	@Override
	public String toString(){
		return new MyReplyToStringBuilder(this,this).toString();
	}
}
