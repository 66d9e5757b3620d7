/*
 * Runs a paged synchronization for a SynchronizeHelper in the background and reports the outcome
 * on the UI thread. doSync repeatedly asks the helper for records, feeds each sync time from the
 * server into the next request and saves each page. handleResult then notifies the helper's
 * listener and returns the helper to IDLE so startSync can run again.
 */
package com.obtezo.zuoyeshenqi.afanti.sync2;

import android.os.AsyncTask;

import com.obtezo.zuoyeshenqi.afanti.network.StatusDecoder;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;

class SynchronizeTask extends AsyncTask<Long, Void, Integer> {
    final SynchronizeHelper helper;

    SynchronizeTask(SynchronizeHelper helper) {
        this.helper = helper;
    }

    protected Integer doSync(Long... longs) {
        long syncTime, pageFlag;
        syncTime = longs[0];
        // Without a second argument the page flag is 0, which limits the loop to one request.
        if (longs.length > 1) {
            pageFlag = longs[1];
        } else {
            pageFlag = 0L;
        }

        boolean finished = false;
        JSONArray jsonArray = null;
        int status = -1;

        while (!finished) {
            String result = helper.requestRecords(syncTime, pageFlag);
            // Reset each round so that a null response or a parse failure leaves -1 and ends the
            // loop as an error.
            status = -1;

            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);
                    status = StatusDecoder.getStatusFromArray(jsonArray);
                } catch (Exception e) {
                    Logger.error("SynchronizeHelper", "SynchronizeTask, error: "
                            + e.toString());
                }
            }

            if (status == 0) {
                // The returned time becomes the syncTime of the next request, so paging advances
                // from the last saved point.
                syncTime = helper.parseSyncTime(jsonArray);
                ArrayList recordList = helper.parseRecords(jsonArray);

                if (syncTime > 0 && recordList != null) {
                    helper.saveRecords(recordList, syncTime);
                } else {
                    Logger.error("SynchronizeHelper", "processing modified result, data error: synchonizeTime is "
                            + syncTime
                            + " recordList is null ? "
                            + (recordList == null));
                }

                // An empty or missing page ends paging; with startSync's flag of 1, the loop
                // continues until the server returns no records.
                if (recordList == null || recordList.size() == 0) {
                    finished = true;
                }

                if (pageFlag == 0) finished = true;
            } else {
                finished = true;  // Network error event
                Logger.debug("SynchronizeHelper", "network error, result is " + result);
            }
        }

        return status;
    }

    public void handleResult(Integer status) {
        // A failed sync calls onSyncError and then onSyncComplete as well.
        if (status != 0 && helper.listener != null) {
            helper.listener.onSyncError();
        }

        if (helper.listener != null) {
            helper.listener.onSyncComplete();
        }

        helper.state = SyncState.IDLE;
    }

    @Override
    protected Integer doInBackground(Long... longs) {
        return doSync(longs);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        handleResult(integer);
    }
}
