/*
 * Callbacks for collection syncing: map an image to its url, report each image upload with its
 * part number and success, and report a server update result or a local save.
 */
package com.obtezo.zuoyeshenqi.afanti.sync;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.UploadableImage;

public interface CollectionListener {
    String getImageUrl(UploadableImage image);

    void onImageUploaded(UploadableImage imagePart,
                         int part,
                         Collection collection,
                         boolean success);

    void onCollectionUpdated(Collection collection, String result);

    void onCollectionSaved(Collection collection);
}
