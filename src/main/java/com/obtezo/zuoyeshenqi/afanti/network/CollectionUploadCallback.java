/*
 * Advances CollectionUploader's queue one item at a time. Each success raises uploadedCount,
 * reports the remaining count, and then either finishes or starts a FavoriteUploadTask for the
 * next item with this same callback. onRefresh is handled as a failure: it reports an error and
 * clears uploading so the uploader can be started again.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import com.obtezo.zuoyeshenqi.afanti.activity.CollectionListener;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class CollectionUploadCallback implements CollectionListener {
    final CollectionUploader owner;

    CollectionUploadCallback(CollectionUploader uploader) {
        owner = uploader;
    }

    @Override
    public void onRefresh() {
        if (owner.view != null)
            owner.view.onUploadError();
        owner.uploading = false;
    }

    @Override
    public void onCollectionChanged(Collection object) {
        owner.uploadedCount++;
        Logger.d("UPLOADCOLLECTIONS", "success: now uploaded:" + owner.uploadedCount + ", total:" + owner.total);
        if (owner.view != null)
            owner.view.onUploading(owner.total - owner.uploadedCount);
        if (owner.uploadedCount >= owner.total) {
            if (owner.view != null)
                owner.view.onUploadSuccess();
            owner.uploading = false;
        } else {
            // uploadedCount doubles as the index of the next item; with total 3, after the first
            // success it is 1, so queue item 1 goes next.
            Collection next = owner.queue.get(owner.uploadedCount);
            new FavoriteUploadTask(Collection.getPartImages(next), Collection.getPartDescriptions(next), next, null, owner.callback)
                .execute();
        }
    }
}
