/*
 * Worker for one collection list. For each image whose path is null or whose file is missing, it
 * downloads the image again and stores the new path on the image. If anything was downloaded, it
 * serialises the whole list with Gson and saves it through saveImageUrl under 2 and the list's
 * category. It always posts ImageUploadCallback when done.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.basicclass.UploadableImage;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description: 图片下载的异步任务, 本地文件不存在时重新下载
 */
class ImageUploadTask implements Runnable {

    final ArrayList list;
    final int category;
    final ImageDownloadDialog dialog;

    ImageUploadTask(ImageDownloadDialog dialog, ArrayList list, int category) {
        this.dialog = dialog;
        this.list = list;
        this.category = category;
    }

    @Override
    public void run() {
        // The array is sized to the list and filled in list order, so the saved JSON holds every
        // image, changed or not.
        UploadableImage[] images = new UploadableImage[list.size()];
        boolean changed = false;
        int index = 0;

        for (UploadableImage image : (ArrayList<UploadableImage>) list) {

            String filePath = image.getFilePath();
            // 如果没有文件路径或者文件不存在才需要重新下载
            if (filePath != null) {
                File file = new File(filePath);
                if (!file.exists()) {
                    // The image's file name is passed to downloadImage as its URL.
                    String url = image.getFileName();
                    image.setFilePath(dialog.activity.downloadImage(url));
                    changed = true;
                }
            } else {
                String url = image.getFileName();
                image.setFilePath(dialog.activity.downloadImage(url));
                changed = true;
            }
            images[index] = image;
            index++;
        }

        // Skips the save when every file already existed.
        if (changed) {
            com.google.gson.Gson serializer = new com.google.gson.Gson();
            String newImages = serializer.toJson(images);
            dialog.activity.saveImageUrl(2, category, newImages);
        }
        // Posted even when nothing was downloaded, so the dialog's count still reaches zero.
        dialog.handler.post(new ImageUploadCallback(this));
    }
}
