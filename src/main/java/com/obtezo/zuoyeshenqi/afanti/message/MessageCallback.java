/*
 * Declares one callback, onFinished, that takes and returns nothing.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

public interface MessageCallback {
    void onFinished();
}
