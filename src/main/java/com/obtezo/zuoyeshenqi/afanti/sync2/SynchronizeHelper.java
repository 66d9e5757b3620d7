package com.obtezo.zuoyeshenqi.afanti.sync2;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Super class for synchronization with server.
 *
 * Sub-class should implement parseRecords and requestRecords. These methods are called
 * by SynchronizeTask, running in the background.
 *
 * @param <T>   type of the records to be parsed
 */
abstract public class SynchronizeHelper<T> {
    SynchronizeCallback<T> listener;
    SyncState state = SyncState.IDLE;

    /**
     * Send the synchronizeTime and pageFlag to server and request synchronizing records
     * after the synchronizeTime.
     *
     * @param synchronizeTime   the last modified time of the local data.
     * @param pageFlag          paging flag; 0 requests a single page only
     * @return                  response from server
     */
    abstract public String requestRecords(long synchronizeTime, long pageFlag);

    /**
     * Parse the results received from server.
     * @param array     request result from server
     * @return          parsed records
     */
    abstract public ArrayList<T> parseRecords(JSONArray array);

    /**
     * Called only with a positive synchronizeTime and a non-null list.
     */
    abstract public void saveRecords(ArrayList<T> recordList, long synchronizeTime);

    abstract public long parseSyncTime(JSONArray response);

    public void setListener(SynchronizeCallback<T> listener) {
        this.listener = listener;
    }

    /**
     * State is set before the task starts, so a second call while a sync runs is only logged. The
     * task resets it to IDLE when finished. Page flag 1 makes the task keep requesting pages.
     */
    public void startSync() {
        long syncTime = getLocalSyncTime();
        if (state != SyncState.IDLE) {
            Logger.debug("SynchronizeHelper", "SynchronizeHelper is busy synchronizing now.");
        } else {
            state = SyncState.SYNCHRONIZING;
            new SynchronizeTask(this).execute(syncTime, 1L);
        }
    }

    abstract public long getLocalSyncTime();

    public SyncState getState() {
        return state;
    }
}
