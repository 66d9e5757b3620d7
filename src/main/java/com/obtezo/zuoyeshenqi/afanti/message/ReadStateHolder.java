/*
 * Holds the single ReadStateStore, created when this class first loads.
 */
package com.obtezo.zuoyeshenqi.afanti.message;

/**
 * single instance
 */
class ReadStateHolder {
    static ReadStateStore instance = new ReadStateStore();
}
