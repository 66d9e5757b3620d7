/*
 * ShareHelper holds one of these and only writes it to its log line.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

/**
 * What is being shared: the app or an answer, a topic, or an invitation to a friend.
 */
public enum ShareType {
    SHARE, TOPIC_SHARE, INVITING_FRIEND
}
