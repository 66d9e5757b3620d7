/*
 * Singleton whose sync call starts the collection synchronizer unless it reports itself running,
 * and then hands the active local collections to the uploader on every call.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.content.Context;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;
import com.obtezo.zuoyeshenqi.afanti.network.CollectionUploader;
import com.obtezo.zuoyeshenqi.afanti.sync.CollectionSynchronizer;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * Runs the notebook sync when the network comes back: the download, and the upload of the notes
 * still waiting to be sent; a sync or upload already running is left alone.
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
        Context context = LeshangxueApplication.getInstance();
        // The database helper comes from LocalDbHelper.initialize with the resource db name and
        // the current user id, and its listActiveCollections result is what the uploader receives.
        CollectionUploader.getInstance().uploadPending(LocalDbHelper.initialize(context,
                context.getResources().getString(R.string.db_name), UserInfo.getInstance().getId()).listActiveCollections());
    }
}
