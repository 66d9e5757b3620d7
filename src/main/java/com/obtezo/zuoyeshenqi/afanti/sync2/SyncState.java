package com.obtezo.zuoyeshenqi.afanti.sync2;

/**
 * State enum of synchronization.
 */
public enum SyncState {
    /**
     * A helper starts a sync only from IDLE; the task sets it back here.
     */
    IDLE,
    SYNCHRONIZING
}
