/*
 * Two list modes; FriendsRequestTask sends FUNS as request mode 2 and LIKE as 1.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

public enum FriendsListType {LIKE, FUNS}
