/*
 * Two tab kinds; SeekHelpLoadRunnable sends list type 2 for FUNS and 1 for any other value.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

public enum FriendTabType {
    LIKE, FUNS
}
