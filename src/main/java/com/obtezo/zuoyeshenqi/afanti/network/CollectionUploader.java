/*
 * Keeps one process-wide queue of Collection items and uploads them strictly one after another.
 * uploadPending picks items whose status index is 0 or 3, and setQueue replaces the queue only
 * while idle. uploadNext starts the item at uploadedCount. CollectionUploadCallback then moves the
 * same package-private fields forward after each result.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import com.obtezo.zuoyeshenqi.afanti.activity.CollectionListener;
import com.obtezo.zuoyeshenqi.afanti.activity.UploadProgressCallback;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;

import java.util.ArrayList;

public class CollectionUploader {
    private static CollectionUploader instance;
    private CollectionUploader(){}   //private construction function to avoid instantiation

    public static CollectionUploader getInstance() {
        if(instance == null){
            instance = new CollectionUploader();
        }
        return instance;
    }

    final ArrayList<Collection> queue = new ArrayList<Collection>();
    CollectionListener callback = new CollectionUploadCallback(this);
    UploadProgressCallback view;
    int total;
    int uploadedCount = 0;
    boolean uploading;

    public void setView(UploadProgressCallback view_){
        view = view_;
    }

    /**
     * Ignored while an upload runs, so the running queue and its counters are never swapped
     * midway.
     */
    public void setQueue(ArrayList<Collection> arrayList) {
        if (!uploading) {
            queue.clear();
            queue.addAll(arrayList);
            total = queue.size();
            uploadedCount = 0;
        }
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * Uploads the collections of codes 0 (new) and 3 (failed); if the uploader is already busy its
     * queue is kept.
     */
    public void uploadPending(ArrayList<Collection> collections) {
        //得到上传队列（新建或上传失败的错题）
        ArrayList<Collection> pendingUploads = new ArrayList<>();
        for (Collection collection : collections) {
            if (collection.getStatusInfo().index == 3 || collection.getStatusInfo().index == 0) {
                pendingUploads.add(collection);
            }
        }
        setQueue(pendingUploads);
        uploadNext();
    }

    public void uploadNext() {
        // Does nothing for an empty queue or while busy. uploading is set before the task starts,
        // so a second call can't start a parallel upload. The remaining count is total minus
        // uploadedCount; 5 queued with 2 done shows 3. After a failure the next call retries the
        // same item, because only a success advances uploadedCount.
        if (total > 0 && !uploading) {
            uploading = true;
            if (view != null)
                view.onUploading(total - uploadedCount);
            Collection post = queue.get(uploadedCount);
            new FavoriteUploadTask(Collection.getPartImages(post), Collection.getPartDescriptions(post), post, null, callback).execute();
        }
    }
}
