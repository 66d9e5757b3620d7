/*
 * Stores one MessageCallback that callers set and read; it is null until set.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

/**
 * holds a callback
 */
public class CallbackHolder{
	private MessageCallback callback;
	public MessageCallback getCallback() {
		return callback;
	}
	public void setCallback(MessageCallback callback) {
		this.callback = callback;
	}
}
