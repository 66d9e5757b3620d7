package com.obtezo.zuoyeshenqi.afanti.utils;

import com.obtezo.zuoyeshenqi.afanti.sync.CollectionSynchronizer;

/**
 * Runs the notebook sync when the network comes back; a sync already running is left alone.
 */
public class SyncManager {

    private static final SyncManager instance = new SyncManager();

    public static SyncManager getInstance() {
        return instance;
    }

    public void sync() {
        CollectionSynchronizer synchronizer = CollectionSynchronizer.getInstance();
        if (!synchronizer.isSynchronizing()) {
            synchronizer.startSynchronization();
        }
    }
}
