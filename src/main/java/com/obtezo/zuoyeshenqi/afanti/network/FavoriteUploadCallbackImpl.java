/*
 * Records a collection's upload progress as status codes and saves it after each step through the
 * CollectionSynchronizer singleton. FavoriteUploadTask calls onCollectionSaved before uploading
 * (status 1), onImageUploaded after each image and onCollectionUpdated at the end (2 for
 * "SUCCESS", 3 for anything else). getImageUrl returns the image's file name, which the task uses
 * to tell whether an image was already uploaded.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.UploadableImage;
import com.obtezo.zuoyeshenqi.afanti.sync.CollectionListener;
import com.obtezo.zuoyeshenqi.afanti.sync.CollectionSynchronizer;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

class FavoriteUploadCallbackImpl implements CollectionListener {

    @Override
    public String getImageUrl(UploadableImage uploadableImage) {
        Logger.d("testAddAFavorite", "to uploadableImage:" + uploadableImage.getFilePath());
        // A null or empty name means the image still needs uploading; the task fills the name in
        // from the server reply.
        return uploadableImage.getFileName();
    }

    @Override
    public void onCollectionSaved(Collection data) {
        Logger.d("testAddAFavorite", "before uploadaFavoriete");
        data.setStatusCode(1);
        CollectionSynchronizer.getInstance().saveCollection(data);
    }

    /**
     * 根据上传结果设置收藏夹的状态并保存。
     *
     * @param data
     * @param result
     */
    @Override
    public void onCollectionUpdated(Collection data, String result) {
        Logger.d("testAddAFavorite", "after Uploaded a favorite, result:" + result);
        // Only the exact string "SUCCESS" gives status 2; every error sentinel, including the
        // unknown-error one, gives 3.
        if (result.equals("SUCCESS")) {
            data.setStatusCode(2);
        } else {
            data.setStatusCode(3);
        }
        CollectionSynchronizer.getInstance().saveCollection(data);
    }

    /**
     * 上传图片后，保存图片所属的收藏夹。
     *
     * @param uploadedImage 上传的图片
     * @param imageSet      上传图片所属的组
     * @param data          上传图片所属的收藏夹
     * @param imageSuccess  是否上传成功
     */
    @Override
    public void onImageUploaded(UploadableImage uploadedImage, int imageSet, Collection data, boolean imageSuccess) {
        Logger.d("testAddAFavorite", "afterUpload a image, url:" + uploadedImage.getFileName() + ", thumbURL:"
                + uploadedImage.getUploadUrl() + ", res:" + imageSuccess);
        CollectionSynchronizer.getInstance().saveCollection(data);
    }


}
