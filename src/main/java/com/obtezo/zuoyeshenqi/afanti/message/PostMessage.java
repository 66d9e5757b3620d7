/*
 * Builds a comment-on-my-post message from the JSON content of a stored Message2, puts itself into
 * the manager's chat list and renders its row text. Marking it read writes its single id to the
 * local database through LocalDbHelper and then sets readed in memory, which BaseMessage.markRead
 * relies on before saving the id.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import android.content.Context;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Message2;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Type 3: someone commented on my post. Fields are read from the JSON content; a missing key stops
 * parsing there, as in MyReplyMessage.
 */
public class PostMessage extends BaseMessage {
	private int postId;
	private int replyUserId;
	private String replyUserName;
	private String commentContent;
	private String postTitle;
	private String thumbnailUrl;

	public PostMessage(Message2 message) {
		super(message);
		try {
			// post_id and reply_user_id are read first with getInt, so if either is absent or the
			// content is not JSON, the fields not yet read keep their defaults: ids 0 and text
			// null.
			JSONObject jsonObject = new JSONObject(message.getContent());
			postId = jsonObject.getInt("post_id");
			replyUserId = jsonObject.getInt("reply_user_id");
			// optString with a null fallback leaves absent keys as null, which getText replaces
			// with default text.
			postTitle = jsonObject.optString("post_title", null);
			thumbnailUrl = jsonObject.optString("thumbnail_url", null);
			replyUserName = jsonObject.optString("reply_user_name", null);
			commentContent = jsonObject.optString("comment_content", null);
		} catch (Exception e) {
			Logger.error("PostMessage", "error, " + e);
		}
	}

	/**
	 * Comments on my posts make up the manager's chat list; reversed inserts at the head.
	 */
	@Override
	public void addToList(MessageManager manager, boolean reversed) {
		parent = manager.getChatList();
		if (reversed) {
			parent.add(0, this);
		} else {
			parent.add(this);
		}
	}

	/**
	 * Marks only this message, as SystemMessage does.
	 */
	@Override
	protected boolean markAsRead(ArrayList<Integer> pairList) {
		// An already read message adds no id and makes no database call, so markRead saves nothing
		// for it.
		if (readed == 1) return false;
		pairList.add(messageId);
		// Uses the application context and the database named by the db_name resource for the
		// current user's id, so no Activity is needed.
		Context context = LeshangxueApplication.getInstance();
		LocalDbHelper dbHelper = LocalDbHelper.initialize(context,
				context.getResources().getString(R.string.db_name), UserInfo.getInstance().getId());
		try {
			// When the caller passes an empty list, as markRead does, pairList holds only this
			// message's id here.
			dbHelper.markMessagesReadByIds(pairList);
		} catch (Exception e) {
			Logger.error("PostMessage", "set readed error!" + e);
			return false;
		}
		// Set only after the database update succeeds, so a failure leaves the message unread and
		// a later tap tries again.
		readed = 1;
		return true;
	}

	public int getPostId() {
		return postId;
	}

	public int getReplyUserId() {
		return replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	@Override
	public String getText() {
		// For a user A who commented hi, the row reads A回复了您的问题：hi; a missing name becomes 有人 and
		// a missing comment becomes empty.
		return (replyUserName == null ? "有人" : replyUserName) + "回复了您的问题：" + (commentContent == null ? "" : commentContent);
	}
}
