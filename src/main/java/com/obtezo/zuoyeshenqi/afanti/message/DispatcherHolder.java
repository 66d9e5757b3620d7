/*
 * Holds the single MessageDispatcher, created when this class first loads.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

/**
 * single instance holder
 */
class DispatcherHolder {
    static MessageDispatcher instance = new MessageDispatcher();
}
