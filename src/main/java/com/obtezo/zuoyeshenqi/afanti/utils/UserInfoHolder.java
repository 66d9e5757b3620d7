/*
 * The static initializer gives lazy, once-only creation through class loading.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

/**
 * Holds the single UserInfo, created when this class is first used.
 */
class UserInfoHolder {
    static UserInfo userInfo = new UserInfo();
}
