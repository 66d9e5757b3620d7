/*
 * Base type for the messages the message tabs show, built from a stored Message2 whose id, type,
 * read flag and send time it copies. markRead is the shared flow: the subclass's markAsRead
 * updates the database and collects ids, and those ids go to ReadStateStore only when it succeeds.
 * Subclasses also place themselves in a MessageManager list and supply their row text.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Message2;

import java.util.ArrayList;

/**
 * A stored message (Message2) in one of MessageManager's lists. Subclasses parse the content,
 * choose their list and mark themselves read.
 */
public abstract class BaseMessage {
    protected int messageId;
    protected int messageType;
    /**
     * 0 means unread; the message tabs test for 0 in their counts and bold rows, and PostMessage
     * sets it to 1 once it is marked.
     */
    protected int readed;
    protected long sendTime;
    /**
     * The manager's list this message sits in, set by addToList.
     */
    protected ArrayList<BaseMessage> parent;

    public BaseMessage(Message2 message) {
        messageId = message.getMessageId();
        messageType = message.getMessageType();
        readed = message.getReaded();
        sendTime = message.getSendTime();
    }

    public abstract void addToList(MessageManager manager, boolean reversed);

    /**
     * What the message's row in the inbox says.
     */
    public abstract String getText();

    /**
     * Marks the message read in the local database and appends the ids it marked to pairList;
     * false when already read or the update failed.
     */
    protected abstract boolean markAsRead(ArrayList<Integer> pairList);

    /**
     * Marks the message read and keeps the marked ids for the server (ReadStateStore).
     */
    public boolean markRead() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // When markAsRead reports false, either because the message was already read or because
        // the update failed, nothing is saved to ReadStateStore.
        if (!markAsRead(ids)) {
            return false;
        }
        ReadStateStore.getInstance().saveReadIds(ids);
        return true;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getReaded() {
        return readed;
    }

    public long getSendTime() {
        return sendTime;
    }
}
