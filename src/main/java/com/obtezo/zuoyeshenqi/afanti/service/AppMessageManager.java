/*
 * Takes JSON push messages from the server, acknowledges each one on a background thread, stores
 * it in the local database and dispatches it by message_type to handlers. The handlers update
 * cached posts and replies, raise system-bar notifications and add entries to the in-app message
 * list. onMessageReceived is the single entry point: it opens the counted database, routes the
 * message, closes the database in finally, and then broadcasts the affected post id when a handler
 * returned a non-zero one. Before each notification choice the handlers refresh the static
 * unreadCount through hasUnreadMessages. When more than one message is unread, a single summary
 * notification is shown instead of the individual one.
 */
package com.obtezo.zuoyeshenqi.afanti.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.obtezo.zuoyeshenqi.afanti.activity.MessageActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.MyReplyActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.QuestionHistoryActivity;
import com.obtezo.zuoyeshenqi.afanti.activity.ViewFriendsActivity;
import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Message2;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;
import com.obtezo.zuoyeshenqi.afanti.message.MyReplyMessage;
import com.obtezo.zuoyeshenqi.afanti.message.MessageManager;
import com.obtezo.zuoyeshenqi.afanti.message.MessageRouter;
import com.obtezo.zuoyeshenqi.afanti.message.PostMessage;
import com.obtezo.zuoyeshenqi.afanti.message.SystemMessage;
import com.obtezo.zuoyeshenqi.afanti.utils.DataSync;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.NotificationHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.PointManager;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for processing various messages coming from the server.
 **/

public class AppMessageManager {
    /**
     * Last unread total read from the local database by hasUnreadMessages; showUnreadNotification
     * prints it. Every call overwrites this shared static.
     */
    public static int unreadCount = 0;
    /**
     * Overwritten on every onMessageReceived call, before parsing, so it holds the latest image
     * even when the message itself fails to parse.
     */
    public static Bitmap receivedBitmap = null;
    static final Object instanceLock = new Object();
    static AppMessageManager instance;

    /**
     * Get the instance of AppMessageManager
     *
     * @return the AppMessageManager instance
     */
    public static AppMessageManager getInstance() {
        // Lazy singleton creation: the lock makes sure at most one instance is created across
        // concurrent callers, and both paths return the same object.
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new AppMessageManager();
            } else {
                return instance;
            }
        }
        return instance;
    }

    /**
     * Processing all the incoming message.
     *
     * @param MessageContent The message content text.
     * @param ctx            The running context.
     * @param bitmap         Message image.
     */
    public void onMessageReceived(final String MessageContent, Context ctx, Bitmap bitmap) {
        // Stays 0 unless the handler for type 3, 4 or 5 succeeds; 0 suppresses the post-id
        // broadcast at the end.
        int targetPostId = 0;
        receivedBitmap = bitmap;
        try {
            Intent receivedMessage = new Intent();
            // Opens a counted handle on the per-user database; the finally block below releases it
            // with closeDatabase(true), so every path, including the early return, keeps the count
            // balanced.
            LocalDbHelper dbHelper = LocalDbHelper.initialize(ctx, "video_storage", UserInfo.getInstance().userId);
            dbHelper.getCountedDatabase(true);
            try {
                Logger.d("recieved_message", "receivedContent:" + MessageContent);
                // The envelope must carry message_type, message_id, message_sent_time and
                // message_content, and message_content is itself a JSON string that is parsed
                // again. A missing key throws before the acknowledgement, so such a message is
                // neither acknowledged nor stored.
                JSONObject jsonObject = new JSONObject(MessageContent);
                Message2 message = new Message2();
                int messageType = jsonObject.getInt("message_type");
                int messageId = jsonObject.getInt("message_id");
                long sendTime = jsonObject.getLong("message_sent_time");
                String msgContent = jsonObject.getString("message_content");
                JSONObject msgJo = new JSONObject(msgContent);
                // post_id is optional in the inner payload; when it is absent the flag keeps its
                // default.
                if (msgJo.has("post_id")) {
                    message.setFlag(msgJo.getInt("post_id"));
                }
                message.setMessageId(messageId);
                message.setMessageType(messageType);
                message.setSendTime(sendTime);
                message.setContent(msgContent);

                // Acknowledged before the target check, so messages meant for another account are
                // still reported as received; a new thread does the work, so this call does not
                // wait on the network.
                sendFeedback(message.getMessageId());

                //determine if the local user is the target
                int targetId = -1;
                if (jsonObject.has("message_target_id")) {
                    targetId = jsonObject.getInt("message_target_id");
                    Logger.d("message_target_id", "targetID:" + targetId + ", userId:" + UserInfo.getInstance().userId);
                    // The message is stored unnotified under targetId and processing stops when a
                    // positive targetId names a different logged-in user, or when no user is
                    // logged in. For example, userId 12 with targetId 30 is saved for 30 and
                    // returns. A targetId of 0 or less, or no key, falls through to normal
                    // handling.
                    if ((UserInfo.getInstance().userId > 0 && targetId != UserInfo.getInstance().userId && targetId > 0) || (UserInfo.getInstance().userId <= 0 && targetId > 0)) {
                        dbHelper.saveMessage(message, false, targetId);
                        return;
                    }
                }


                Logger.d("AppMessageManager", "msg:" + message);
                // A false result only skips saving the message as unread; the type-specific
                // handling below still runs.
                boolean needNotify = filterMessage(message);
                if (needNotify) {
                    dbHelper.saveMessage(message, true, -1);
                }
                // Types 1, 5, 7 and 9 always add a list entry and send the local broadcast. Type 4
                // does so only when needNotify is true. Type 3 does it inside processPostReply,
                // and types 2 and 6 never do.
                switch (message.getMessageType()) {
                    case 8:
                        processTaskCompleted(message.getContent(), ctx);
                        break;
                    case 4:
                        targetPostId = processReplyToReply(message.getContent(), dbHelper, ctx);
                        if (needNotify) {
                            MessageManager.getInstance().add(new MyReplyMessage(message), true);
                            //notify the receiver if the current activity is message view
                            sendNewMessageBroadcast(ctx);
                        }
                        break;
                    case 3:
                        //notify user in the system bar
                        targetPostId = processPostReply(message, dbHelper, receivedMessage, ctx);
                        break;
                    case 7:
                        processFollowed(message.getContent(), ctx);
                        MessageManager.getInstance().add(new SystemMessage(message), true);
                        //notify the receiver if the current activity is message view
                        sendNewMessageBroadcast(ctx);
                        break;
                    case 5:
                        //notify user in the system bar
                        targetPostId = processAnswerAccepted(message.getContent(), dbHelper, ctx);
                        MessageManager.getInstance().add(new MyReplyMessage(message), true);
                        sendNewMessageBroadcast(ctx);
                        break;
                    case 6:
                        // Type 6 only refreshes the cached replied post: no notification, no list
                        // entry and no post-id broadcast.
                        processReplyToRepliedPost(message.getContent(), dbHelper, ctx);
                        break;
                    case 1:
                        processSystemMsg(message.getContent(), dbHelper, receivedMessage, ctx);
                        MessageManager.getInstance().add(new SystemMessage(message), true);
                        //notify the receiver if the current activity is message view
                        sendNewMessageBroadcast(ctx);
                        break;
                    case 2:
                        break;

                    case 9:
                        showFriendNotification(message.getContent(), ctx);
                        MessageManager.getInstance().add(new SystemMessage(message), true);
                        sendNewMessageBroadcast(ctx);
                        break;
                    default:
                        Logger.error("AppMessageManager", "Getting an abnormal message type: " + messageType);
                }
            } catch (Exception e) {
                Logger.error("AppMessageManager operating db", e.toString());
            } finally {
                // Runs after the early return and after exceptions too, releasing the handle
                // opened above.
                dbHelper.closeDatabase(true);
            }
            // For type 3 the intent already carries COMMENT_NUM, added in processPostReply, so
            // receivers get it together with POST_ID.
            if (targetPostId != 0) {
                Logger.d("AppMessageManager", "sending broadcast post id is " + targetPostId);
                receivedMessage.putExtra("POST_ID", targetPostId);
                DataSync.broadcast(receivedMessage, ctx);
            }
        } catch (Exception e) {
            Logger.d("AppMessageManager processing received message", e.toString());
        }

    }

    /**
     * Decide whether the message is stored as unread and the user is notified.
     * Reply messages (types 3 and 4) written by the current user are filtered out,
     * as are messages whose content cannot be read.
     *
     * @param msg the received message
     * @return true if the user should be notified
     */
    private boolean filterMessage(Message2 msg) {
        // For example, a type 3 reply whose reply_user_id equals the local userId 12 returns
        // false, so the user's own reply is not saved as unread. For other types the content is
        // never parsed and the result stays true.
        boolean res = true;
        try {
            if (msg.getMessageType() == 3 || msg.getMessageType() == 4) {
                JSONObject jsonObject = new JSONObject(msg.getContent());
                int userId = UserInfo.getInstance().userId;
                int targetUserId = jsonObject.getInt("reply_user_id");
                if (targetUserId == userId) {
                    res = false;
                }
            }
        } catch (Exception e) {
            res = false;
            Logger.d("filterMessage", "error, " + e);
        }

        return res;
    }

    /**
     * Clears every notification this app is showing, so only the summary remains; it opens
     * MessageActivity when tapped.
     */
    private void showUnreadNotification(int unreadCount, Context ctx) {
        NotificationManager nManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancelAll();//cancel all the notification messages that were shown before
        //notify user in the system bar
        NotificationHelper.showNotification(100, "消息", "你有" + unreadCount + "条消息未读！", MessageActivity.class, ctx);
    }

    /**
     * Sends an in-process local broadcast with action MESSAGEUTIL_HAS_NEW_MESSAGE, so only
     * receivers registered with LocalBroadcastManager get it.
     */
    private void sendNewMessageBroadcast(Context ctx) {
        //notify the receiver if  the current activity is message view
        Intent updateMessagesFrag = new Intent("MESSAGEUTIL_HAS_NEW_MESSAGE");
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(updateMessagesFrag);
    }

    /**
     * On malformed content the stack trace is printed and no notification appears, but the caller
     * still adds the list entry and sends the broadcast.
     */
    private void showFriendNotification(String msgContent, Context ctx) {
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            NotificationHelper.showNotification(116, jsonObject.getString("title"), jsonObject.getString("content"), ViewFriendsActivity.class, ctx);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Processing the situation of the post got new comment
     *
     * @param message         The received message.
     * @param dbHelper
     * @param receivedMessage
     * @param ctx             The running context.
     * @return Return the post id of the comment, 0 on error.
     */
    private int processPostReply(Message2 message, LocalDbHelper dbHelper, Intent receivedMessage, Context ctx) {
        // Returns 0 when any required key (post_id, reply_user_id, thumbnail_url, photo_url,
        // post_title, reward, comment_num, status) is missing; the local database is then left
        // untouched.
        int targetPostId = 0;
        try {
            final String msgContent = message.getContent();
            JSONObject jsonObject = new JSONObject(msgContent);
            //update the local db
            Post post = new Post();
            int targetId = jsonObject.getInt("post_id");
            int userId = jsonObject.getInt("reply_user_id");
            if (jsonObject.has("shared_url"))
                post.setSharedUrl(jsonObject.getString("shared_url"));
            else post.setSharedUrl("");
            post.setPostId(targetId);
            post.setThumbnailUrl(jsonObject.getString("thumbnail_url"));
            post.setPhotoUrl(jsonObject.getString("photo_url"));
            post.setTitle(jsonObject.getString("post_title"));
            post.setReward(jsonObject.getInt("reward"));
            int commentNum = jsonObject.getInt("comment_num");
            // Placed on the caller's shared intent, which onMessageReceived broadcasts after this
            // method returns a non-zero post id.
            receivedMessage.putExtra("COMMENT_NUM", commentNum);
            post.setCommentCount(commentNum);
            post.setStatusCode(6);
            int postStatus = jsonObject.getInt("status");
            // Only status 0 changes the post status; any other value keeps the default set by the
            // fixed status code 6.
            if (postStatus == 0) {
                post.getPostStatus().markUnresolved();
            }

            //send the notification msg to the user
            if (userId != UserInfo.getInstance().userId) {
                if (this.hasUnreadMessages()) {
                    showUnreadNotification(unreadCount, ctx);
                } else {
                    if (jsonObject.has("comment_content") && jsonObject.has("reply_user_name")) {
                        String commentContent = jsonObject.getString("comment_content");
                        // Uses the post id as the notification id, with the commenter's name as
                        // title and the comment as text.
                        NotificationHelper.showNotification(targetId, jsonObject.getString("reply_user_name"), commentContent, QuestionHistoryActivity.class, ctx);
                    } else {
                        NotificationHelper.showNotification(targetId, "有人回复了您", "有人回复了您", QuestionHistoryActivity.class, ctx);
                    }
                }
                dbHelper.updatePostStatus(post, null, 2);
                MessageManager.getInstance().add(new PostMessage(message), true);
                //notify the receiver if  the current activity is message view
                sendNewMessageBroadcast(ctx);
            } else {
                // 更新所接受到的消息到已读
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(message.getMessageId());
                dbHelper.markMessagesReadByIds(ids);
            }
            // The reply count is updated in both branches, so the cached count follows the
            // server's comment_num either way.
            dbHelper.updatePostRepliesCount(targetId, commentNum);
            targetPostId = targetId;

        } catch (Exception e) {
            Logger.error("AppMessageManager", "processPostReply: " + e.toString());
        }
        return targetPostId;
    }

    private int processReplyToReply(String msgContent, LocalDbHelper dbHelper, Context ctx) {
        // Handles type 4. The notification is shown before the cached post is looked up, so it
        // appears even when the post is not cached. In that case the method returns 0 and no
        // post-id broadcast follows.
        int targetPostId = 0;
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            int postId = jsonObject.getInt("post_id");

            dbHelper.updateReplyVisibility(postId, 0);
            if (this.hasUnreadMessages()) {
                showUnreadNotification(unreadCount, ctx);
            } else {
                if (jsonObject.has("reply_content") && jsonObject.has("reply_user_name")) {
                    String replyContent = jsonObject.getString("reply_content");
                    NotificationHelper.showNotification(postId, jsonObject.getString("reply_user_name"), replyContent, MyReplyActivity.class, ctx);
                } else {
                    NotificationHelper.showNotification(postId, "有人回复了您", "有人回复了您", MyReplyActivity.class, ctx);
                }
            }
            Post replyPost = dbHelper.getRepliedPost(postId);
            if (replyPost != null) {
                replyPost.setCommentCount(jsonObject.getInt("comment_num"));
                // The server status is shifted by one into the local state, for example status 0
                // becomes state 1.
                replyPost.setState(jsonObject.getInt("status") + 1);
                dbHelper.updateReplyContent(replyPost);
                targetPostId = postId;
            } else {
                Logger.error("AppMessageManager", "processReplyToReply, error: post is null");
            }
        } catch (Exception e) {
            Logger.error("AppMessageManager", "processReplyToReply: " + e.toString());
        }
        return targetPostId;
    }

    /**
     * Handles type 6. All fields are read before the null check, so a missing key aborts the
     * update even when the post is not cached; without a cached post nothing is written.
     */
    private void processReplyToRepliedPost(String msgContent, LocalDbHelper dbHelper, Context ctx) {
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            int postId = jsonObject.getInt("post_id");

            Post replyPost = dbHelper.getRepliedPost(postId);
            String thumbnailUrl = jsonObject.getString("thumbnail_url");
            String photoUrl = jsonObject.getString("photo_url");
            String title = jsonObject.getString("post_title");
            int reward = jsonObject.getInt("reward");
            int commentNum = jsonObject.getInt("comment_num");
            int statusCode = jsonObject.getInt("status");

            if (replyPost != null) {
                replyPost.setThumbnailUrl(thumbnailUrl);
                replyPost.setPhotoUrl(photoUrl);
                replyPost.setTitle(title);
                replyPost.setReward(reward);
                replyPost.setCommentCount(commentNum);
                replyPost.setState(statusCode + 1);

                dbHelper.updateReplyContent(replyPost);
            }
        } catch (Exception e) {
            Logger.error("AppMessageManager", "processReplyToRepliedPost, error: " + e.toString());
        }

    }

    /**
     * 有新用户向你关注
     */
    private void processFollowed(String msgContent, Context ctx) {
        // Handles type 7; the follower's user id serves as the notification id, and both user_name
        // and user_id are required.
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            String userName = jsonObject.getString("user_name");
            int userId = jsonObject.getInt("user_id");
            if (this.hasUnreadMessages()) {
                showUnreadNotification(unreadCount, ctx);
            } else {
                NotificationHelper.showNotification(userId, "有人关注了你", userName + "关注了你", ViewFriendsActivity.class, ctx);
            }
        } catch (Exception e) {
            Logger.error("AppMessageManager", "processFollowed, error: " + e.toString());
        }

    }

    /**
     * 是否有最新完成的任务
     */
    private void processTaskCompleted(String msgContent, Context ctx) {
        // Handles type 8. A task_type below 1000, for example 12, clears the shown flag of the
        // novice task point; 1000 and above clears the daily one.
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            int taskType = jsonObject.getInt("task_type");

            if (taskType < 1000) {
                PointManager.getInstance().getTaskPoint("LITTLE_POINT_TASK_NOVICE").setShown(false);
            } else {
                PointManager.getInstance().getTaskPoint("LITTLE_POINT_TASK_DAILY").setShown(false);
            }
        } catch (Exception e) {
            Logger.error("AppMessageManager", "processHasNewTaskCompleted, error: " + e.toString());
        }

    }

    /**
     * Handles type 1. title, content, need_to_enter_message_center and need_store are required,
     * while target_activity_id (default 0), target_url (default null) and post_id (default 0) are
     * optional.
     */
    private void processSystemMsg(String messageContent, LocalDbHelper dbHelper, Intent receivedMessage, Context ctx) {
        try {
            JSONObject jsonObject = new JSONObject(messageContent);
            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");
            int needToEnterMessageCenter = jsonObject.getInt("need_to_enter_message_center");
            int needToStore = jsonObject.getInt("need_store");
            int targetActivityId = jsonObject.has("target_activity_id") ? jsonObject.getInt("target_activity_id") : 0;
            String targetUrl = jsonObject.has("target_url") ? jsonObject.getString("target_url") : null;
            int relatedPostId = jsonObject.has("post_id") ? jsonObject.getInt("post_id") : 0;
            if (this.hasUnreadMessages()) {
                showUnreadNotification(unreadCount, ctx);
            } else {
                // Choice order: message-center flag equal to 1, then a positive post_id, then a
                // target_url passed as TARGET_URL in a bundle, else the routed activity alone. All
                // of them use notification id 100.
                Class targetHandler = MessageRouter.getActivityClass(targetActivityId);
                if (needToEnterMessageCenter == 1) {
                    NotificationHelper.showNotification(100, title, content, MessageActivity.class, ctx);
                } else if (relatedPostId > 0) {
                    NotificationHelper.showNotificationWithPostId(100, title, content, targetHandler, relatedPostId, ctx);
                } else if (targetUrl != null) {
                    Bundle targetUrlBundle = new Bundle();
                    targetUrlBundle.putString("TARGET_URL", targetUrl);
                    NotificationHelper.showNotificationWithBundle(100, title, content, targetHandler, targetUrlBundle, ctx);
                } else {
                    NotificationHelper.showNotification(100, title, content, targetHandler, ctx);
                }
            }
        } catch (Exception e) {
            Logger.error("AppMessageManager", "processSystemMsg: " + e.toString());
        }
    }

    /**
     * 你的回答被采纳
     */
    private int processAnswerAccepted(String msgContent, LocalDbHelper dbHelper, Context ctx) {
        // Handles type 5. Unlike type 4, the notification is shown only when the replied post
        // exists in the local cache.
        int targetPostId = 0;
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            int postId = jsonObject.getInt("post_id");
            //update the local db
            dbHelper.updateReplyVisibility(postId, 0);
            Post replyPost = dbHelper.getRepliedPost(postId);
            if (replyPost != null) {
                replyPost.setCommentCount(jsonObject.getInt("comment_num"));
                replyPost.setState(jsonObject.getInt("status") + 1);
                dbHelper.updateReplyContent(replyPost);

                if (hasUnreadMessages()) {
                    this.showUnreadNotification(unreadCount, ctx);
                } else {
                    NotificationHelper.showNotification(postId, "您的回答被采纳了", "您的回答被采纳了", MyReplyActivity.class, ctx);
                }
                targetPostId = postId;
            } else {
                Logger.error("AppMessageManager", "processAccepted, error: post is null");
            }
        } catch (Exception e) {
            Logger.error("AppMessageManager", "processAccept: " + e.toString());
        }
        return targetPostId;
    }


    /**
     * Re-queries the database through its own helper on the application context each time and
     * stores the result in unreadCount. The result is true only for more than one unread message:
     * 1 gives false and an individual notification, while 3 gives true and a summary for 3.
     */
    public boolean hasUnreadMessages() {
        unreadCount = LocalDbHelper.initialize(LeshangxueApplication.getInstance(), "video_storage", UserInfo.getInstance().userId).countUnreadMessages();
        return unreadCount > 1;
    }

    /**
     * Starts one new thread per received message; the thread does not report back here.
     */
    private void sendFeedback(int msgId) {
        //Send back that the message is received.
        SendFeedbackThread sendFeedbackThread = new SendFeedbackThread(this, msgId);
        sendFeedbackThread.start();

    }
}
