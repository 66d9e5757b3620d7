/*
 * Keeps the local collection table in step with the server and with local edits. The instance from
 * getInstance owns a CollectionSyncCallback that runs full syncs and hands each server record back
 * to syncCollectionRecord. A server record replaces a stored row only when it is newer and the
 * row's type is 0; it then keeps the row's ids, counts and times and reuses its image objects.
 * Local saves insert or overwrite by local id.
 */
package com.obtezo.zuoyeshenqi.afanti.sync;

import android.content.Context;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.QuestionListManager;
import com.obtezo.zuoyeshenqi.afanti.basicclass.UploadableImage;
import com.obtezo.zuoyeshenqi.afanti.sync2.SyncState;
import com.obtezo.zuoyeshenqi.afanti.sync2.SynchronizeCallback;
import com.obtezo.zuoyeshenqi.afanti.sync2.SynchronizeHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;

public class CollectionSynchronizer {

    private SynchronizeHelper<Collection> synchronizer;

    /**
     * Package-private; getInstance returns the instance created by SynchronizerHolder.
     */
    CollectionSynchronizer() {
        initSynchronizer();
    }

    public static CollectionSynchronizer getInstance() {
        return SynchronizerHolder.instance;
    }

    // Replaces images of the new part by the recorded images that have the same url.
    private void syncImages(Collection.Part recordPart, Collection.Part newPart) {
        if (recordPart == null || newPart == null) {
            return;
        }
        UploadableImage[] records = recordPart.getImages();
        UploadableImage[] news = newPart.getImages();

        if (records == null || news == null || news.length == 0) {
            return;
        }
        ArrayList<Integer> checked = new ArrayList<>();
        // Example: stored images [a.jpg, b.jpg] and new [b.jpg, a.jpg] become [stored[1],
        // stored[0]]; a stored index once matched joins checked and is not matched again, and new
        // images without a match stay as they are.
        for (int j = 0; j < news.length; j++) {
            String url = news[j].getFileName();
            // Skipping empty names keeps them from matching a stored image whose name is also
            // empty.
            if (url.isEmpty()) {
                Logger.error("CollectionSynchronizer", "syncImages, url is empty");
                continue;
            }
            for (int i = 0; i < records.length; i++) {
                if (checked.contains(i) || records[i] == null) {
                    continue;
                }
                if ((records[i].getFileName()).equals(url)) {
                    checked.add(i);
                    news[j] = records[i];
                }
            }
        }
    }

    private void mergeCollection(Collection from, Collection to) {
        if (from == null || to == null) {
            return;
        }
        // The incoming collection keeps its own content but takes the stored row's local id,
        // counts and times, plus the stored image objects whose file names match.
        copyCollectionFields(from, to);
        syncImages(from.getQuestionPart(), to.getQuestionPart());
        syncImages(from.getAnswerPart(), to.getAnswerPart());
        syncImages(from.getSummaryPart(), to.getSummaryPart());
    }

    void syncCollectionRecord(Collection collection, LocalDbHelper dbHelper) {
        // The stored row is looked up with the incoming record's note id.
        Collection record = dbHelper.getCollectionByCollectionId(collection.getNoteId());

        if (collection != null) {
            if (record != null) {
                // The stored row is overwritten only when the incoming end time is strictly later
                // and the stored type is 0. Example: stored end time 100 and incoming 120 with
                // type 0 merge and save, while incoming 100 leaves the row unchanged.
                if (collection.getEndTime() > record.getEndTime() && record.getType() == 0) {
                    mergeCollection(record, collection);
                    dbHelper.saveCollection(collection);
                }
            } else {
                dbHelper.insertCollection(collection);
            }
            // The linked question and post go to QuestionListManager whether or not the collection
            // row was written.
            if (collection.getQuestion() != null) {
                QuestionListManager.getInstance().saveQuestionIfAbsent(collection.getQuestion(), dbHelper);
            }
            if (collection.getPost() != null) {
                QuestionListManager.getInstance().savePostIfAbsent(collection.getPost(), dbHelper);
            }
        }
    }

    private void copyCollectionFields(Collection fromCollection, Collection toCollection) {
        if (fromCollection == null || toCollection == null) {
            return;
        }
        toCollection.setCollectionId(fromCollection.getCollectionId());
        toCollection.setExtraCount(fromCollection.getExtraCount());
        toCollection.setCreateTime(fromCollection.getCreateTime());
        toCollection.setUpdateTime(fromCollection.getUpdateTime());
    }

    private void updateLocalCollection(Collection collection, LocalDbHelper dbHelper) {
        if (collection == null) {
            Logger.warn("CollectionSynchronizer", "updateLocalCollection, collection is null");
            return;
        }
        // Both ids at 0 mark a collection not yet stored; the id returned by the insert is written
        // back, so the next save overwrites that row instead of inserting again.
        if (collection.getCollectionId() == 0 && collection.getNoteId() == 0) {
            long id = dbHelper.insertCollection(collection);
            collection.setCollectionId(id);
        } else {
            // When the lookup by local id finds no row, the collection is inserted rather than
            // saved.
            Collection localCollection = dbHelper.getCollectionByLocalId(collection.getCollectionId());
            if (localCollection != null) {
                dbHelper.saveCollection(collection);
            } else {
                dbHelper.insertCollection(collection);
            }
        }
    }

    /**
     * Same rules as syncCollectionRecord, but only ids, counts and times are copied; images are
     * not merged.
     */
    private void syncRemoteCollection(Collection newCollection, LocalDbHelper dbHelper) {
        Collection localCollection = dbHelper.getCollectionByCollectionId(newCollection.getNoteId());

        if (newCollection != null) {
            if (localCollection != null) {
                if (newCollection.getEndTime() > localCollection.getEndTime() && localCollection.getType() == 0) {
                    copyCollectionFields(localCollection, newCollection);
                    dbHelper.saveCollection(newCollection);
                }
            } else {
                dbHelper.insertCollection(newCollection);
            }
            if (newCollection.getQuestion() != null) {
                QuestionListManager.getInstance().saveQuestionIfAbsent(newCollection.getQuestion(), dbHelper);
            }
            if (newCollection.getPost() != null) {
                QuestionListManager.getInstance().savePostIfAbsent(newCollection.getPost(), dbHelper);
            }
        }
    }

    private void initSynchronizer() {
        synchronizer = new CollectionSyncCallback(this);
    }

    /**
     * Entry point for local edits: insert or overwrite by local id, with no newer-than check like
     * the one used for server records.
     */
    public void saveCollection(Collection collection) {
        Context context = LeshangxueApplication.getInstance();
        LocalDbHelper dbHelper = LocalDbHelper.initialize(
                context,
                context.getResources().getString(R.string.db_name),
                UserInfo.getInstance().getId());
        updateLocalCollection(collection, dbHelper);
    }

    public void setSyncListener(SynchronizeCallback<Collection> listener) {
        synchronizer.setListener(listener);
    }

    /**
     * Entry point for a single server record outside a full sync; unlike saveRecords it opens no
     * transaction.
     */
    public void updateCollection(Collection collection) {
        Context context = LeshangxueApplication.getInstance();
        LocalDbHelper dbHelper = LocalDbHelper.initialize(
                context,
                context.getResources().getString(R.string.db_name),
                UserInfo.getInstance().getId());
        syncRemoteCollection(collection, dbHelper);
    }

    public boolean isSynchronizing() {
        return synchronizer.getState() == SyncState.SYNCHRONIZING;
    }

    /**
     * Delegates to the helper, whose state isSynchronizing reports.
     */
    public void startSynchronization() {
        synchronizer.startSync();
    }
}
