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

    public void uploadNext() {
        if (total > 0 && !uploading) {
            uploading = true;
            if (view != null)
                view.onUploading(total - uploadedCount);
            Collection post = queue.get(uploadedCount);
            new FavoriteUploadTask(Collection.getPartImages(post), Collection.getPartDescriptions(post), post, null, callback).execute();
        }
    }
}
