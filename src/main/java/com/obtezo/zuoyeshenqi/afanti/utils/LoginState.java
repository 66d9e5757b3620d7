/*
 * The six login stages: INIT_S and ANONYMOUS_USER_S, then preparing, logging in, success and
 * failure.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

/**
 * The user's login state, kept by LeshangxueApplication.
 */
public enum LoginState {
    INIT_S,
    ANONYMOUS_USER_S,
    ACCOUNT_PREPARE_LOGIN_S,
    ACCOUNT_LOGINING_S,
    ACCOUNT_LOGIN_SUCCESS_S,
    ACCOUNT_LOGIN_FAILED_S
}
