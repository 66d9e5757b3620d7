package com.obtezo.zuoyeshenqi.afanti.sync2;

/**
 * Using this interface to notify the caller that synchronizing has completed
 * already, also to notify if there is an error ocurred in the process of
 * synchronizing.
 */
public interface SynchronizeCallback<T> {
    /**
     * On failure SynchronizeTask calls onSyncError first, then this one as well.
     */
    void onSyncComplete();
    void onSyncError();
}
