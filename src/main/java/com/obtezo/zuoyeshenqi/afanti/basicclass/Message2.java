/*
 * Holds one message: id, type, send time, content, a read marker and a flag. Messages are ordered
 * by send time through compareTo.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

/**
 * Implements the raw Comparable, so compareTo casts its argument, and comparing with anything
 * other than a Message2 throws ClassCastException.
 */
public class Message2 implements Comparable {
    private int messageId;
    private int messageType;
    private long sendTime;
    private String content;
    private int readed;
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Ascending by sendTime: returns 1 when this message is later, 0 when equal and -1 otherwise.
     * For example, 200 against 100 gives 1. The explicit comparisons avoid the overflow that
     * casting a long difference to int could cause.
     */
    public int compareSendTime(Message2 another) {
        return (getSendTime() > another.getSendTime() ? 1 : (getSendTime() == another.getSendTime() ? 0 : -1));
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setSendTime(long date) {
        this.sendTime = date;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int read) {
        this.readed = read;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public int compareTo(Object another) {
        return this.compareSendTime((Message2) another);
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getContent() {
        return content;
    }

    /**
     * The flag field is not included in this text.
     */
    public String toString() {
        return ("messageId: " + messageId + ", messageType: " + messageType + ", messageSendTime: " + sendTime
                + ", messageContent: " + content + ", readed:" + readed);
    }
}
