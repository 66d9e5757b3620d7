/*
 * Supplies the collection steps to the generic SynchronizeHelper: reading the last sync time,
 * fetching changes between two timestamps, parsing the reply and storing it. The reply is a JSON
 * array whose element at index 1 is an object string carrying sync_note_list and
 * notebook_sync_time. Storing hands each record to the owning CollectionSynchronizer.
 */
package com.obtezo.zuoyeshenqi.afanti.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.network.ConnectionManager;
import com.obtezo.zuoyeshenqi.afanti.sync2.SynchronizeHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class CollectionSyncCallback extends SynchronizeHelper<Collection> {

    final CollectionSynchronizer outerSynchronizer;

    CollectionSyncCallback(CollectionSynchronizer synchronizer) {
        outerSynchronizer = synchronizer;
    }

    @Override
    public long getLocalSyncTime() {
        Context context = LeshangxueApplication.getInstance();
        LocalDbHelper dbHelper = LocalDbHelper.initialize(
                context,
                context.getResources().getString(R.string.db_name),
                UserInfo.getInstance().getId());
        return dbHelper.getSynchronizeTime("COLLECTION");
    }

    @Override
    public String requestRecords(long oldTimeStamp, long newTimestamp) {
        return ConnectionManager.getInstance().synchronizeCollections(oldTimeStamp, newTimestamp);
    }

    @Override
    public ArrayList<Collection> parseRecords(JSONArray result) {
        ArrayList<Collection> notes = null;
        try {
            // A null or short reply yields null rather than an empty list.
            if (result == null || result.length() < 2) {
                return null;
            }
            JSONObject object = new JSONObject(result.getString(1));

            // sync_note_list holds a JSON array encoded as a string, so it is parsed a second
            // time.
            String jsonArray = object.getString("sync_note_list");
            if (jsonArray != null) {
                JSONArray array = new JSONArray(jsonArray);
                notes = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    object = new JSONObject(array.getString(i));
                    Collection collection = new Collection();

                    Logger.d("CollectionSynchronizer", "getModifiedRecordFromResult: " + array.getString(i));

                    collection.loadFromJson(object);
                    notes.add(collection);
                }
                return notes;
            }
        } catch (Exception e) {
            // On failure the result is null if the list was not yet created, or else the records
            // parsed before the error.
            Logger.error("CollectionSynchronizer", "getModifiedRecordFromResult, error: " + e.toString());
        }
        return notes;
    }

    @Override
    public void saveRecords(ArrayList<Collection> records, long newTimestamp) {
        Context context = LeshangxueApplication.getInstance();
        LocalDbHelper dbHelper = LocalDbHelper.initialize(
                context,
                context.getResources().getString(R.string.db_name),
                UserInfo.getInstance().getId());
        SQLiteDatabase database = dbHelper.getCountedDatabase(true);
        // setTransactionSuccessful is reached only after every record and the new sync time are
        // written, so any exception, including a null list, ends the transaction without marking
        // it successful.
        try {
            database.beginTransaction();
            for (Collection record : records) {
                outerSynchronizer.syncCollectionRecord(record, dbHelper);
            }
            dbHelper.saveSynchronizeTime("COLLECTION", newTimestamp);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error("CollectionSynchronizer", "updateRecord, error: " + e.toString());
        } finally {
            database.endTransaction();
            dbHelper.closeDatabase(true);
        }
    }

    @Override
    public long parseSyncTime(JSONArray result) {
        // Returns 0 when the reply is missing, short or lacks notebook_sync_time.
        long newSyncTime = 0;
        try {
            if (result != null && result.length() >= 2) {
                JSONObject object = new JSONObject(result.getString(1));
                newSyncTime = object.getLong("notebook_sync_time");
            }
        } catch (Exception e) {
            Logger.error("CollectionSynchronizer", "getNewSynchronizeTime, error: " + e.toString());
        }
        return newSyncTime;
    }
}
