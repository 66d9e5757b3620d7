package com.obtezo.zuoyeshenqi.afanti.message;

import android.content.Context;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Message2;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

/**
 * hosts all message
 */
public class MessageManager {
    /**
     * One list per category; each message picks its own list in addToList.
     */
    private ArrayList<BaseMessage> chatList;
    private ArrayList<BaseMessage> replyList;
    private ArrayList<BaseMessage> systemList;

    MessageManager() {
        chatList = new ArrayList<BaseMessage>();
        replyList = new ArrayList<BaseMessage>();
        systemList = new ArrayList<BaseMessage>();
    }
    // single instance
    public static MessageManager getInstance() {
        return ManagerHolder.instance;
    }
    
    // load a post from the local database
    public Post loadPost(int postId) {
    	// Opens the local database for one lookup and releases it right after.
    	Context context = LeshangxueApplication.getInstance();
        LocalDbHelper dbHelper = LocalDbHelper.initialize(context,
                context.getResources().getString(R.string.db_name), UserInfo.getInstance().userId);
        Post post = dbHelper.getPostByPostId(postId);
        dbHelper.releaseDatabase();
        return post;
    }

    /**
     * add message into proper list
     * @param msg
     * @param restore insert at the head of the list when true
     */
    public void add(BaseMessage msg, boolean restore) {
        msg.addToList(this, restore);
    }

    /**
     * db operation, load messages from local storage according to given type
     * @param type see {@link LocalDbHelper}
     * @param msgList cleared before loading
     * @return false when an unknown message type is met
     */
    public boolean loadMessages(String[] type, ArrayList<BaseMessage> msgList) {
        // msgList is only cleared here; parsed messages go into the manager's own lists. Those
        // lists are not cleared, so each call appends to what they already hold.
        msgList.clear();
        ArrayList<Message2> messageContentItems = new ArrayList<>();
        Context context = LeshangxueApplication.getInstance();
        final LocalDbHelper dbHelper = LocalDbHelper.initialize(context, 
        		context.getResources().getString(R.string.db_name), UserInfo.getInstance().userId);
        dbHelper.listMessagesByType(messageContentItems, type);
        // For logged-in users (id > 0), the user-0 rows are appended after the user's own, so they
        // come later in the lists.
        if(UserInfo.getInstance().userId>0){
            // also merge the messages stored under user 0
            ArrayList<Message2> extraItems = new ArrayList<>();
            dbHelper.listMessages(extraItems, "v2_user0_msg", type);
            messageContentItems.addAll(extraItems);
        }
        for(int i=0; i<messageContentItems.size(); i++) {
            Message2 msg = (Message2)messageContentItems.get(i);
            // Types 1 and 7 go to system messages, 3 to PostMessage, 4 and 5 to replies, and 8 is
            // skipped. Any other type returns false, and messages added before it stay in the
            // lists.
            switch (msg.getMessageType()) {
            case 1:
            case 7:
                add(new SystemMessage(msg), false);
                break;
            case 3:
            	add(new PostMessage(msg), false);
            	break;
            case 4:/* no break */
            case 5:
                add(new MyReplyMessage(msg), false);
                break;
            case 8:
                Logger.d("message", "message:" + msg);
                // ignore message haven't been handled
                break;
            default:
                Logger.error("MessageUtil", "why here? message type: "+msg.getMessageType());
                return false;
            }
            
        }
        return true;
    }

    /**
     * 装载动态中的回复
     * @param postId
     * @return
     */
    public Post loadPostRecord(int postId) {
    	// Same open, lookup and release pattern as loadPost.
    	Context context = LeshangxueApplication.getInstance();
        LocalDbHelper dbHelper = LocalDbHelper.initialize(context,
                context.getResources().getString(R.string.db_name), UserInfo.getInstance().userId);
        Post post = dbHelper.getPostFromReply(postId);
        dbHelper.releaseDatabase();
        return post;
    }
    
    // getters
    public ArrayList<BaseMessage> getChatList() {
        // Returns the live list, not a copy; callers' changes affect the manager.
        return chatList;
    }

    public ArrayList<BaseMessage> getReplyList() {
        return replyList;
    }

    public ArrayList<BaseMessage> getSystemList() {
        return systemList;
    }
}
