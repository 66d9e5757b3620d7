/*
 * Worker that downloads one image URL, saves the resulting path under its category and index, and
 * then posts UrlDownloadCallback.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

/**
 * @Description: 网络图片下载的异步任务
 */
class UrlDownloadTask implements Runnable {

    final String url;
    final int category;
    final int index;
    final ImageDownloadDialog dialog;

    UrlDownloadTask(ImageDownloadDialog dialog, String url, int category, int index) {
        this.dialog = dialog;
        this.url = url;
        this.category = category;
        this.index = index;
    }

    @Override
    public void run() {
        String path = dialog.activity.downloadImage(url);
        dialog.activity.saveImageUrl(category, index, path);
        // Posted after the save, so the dialog only counts this task once its path has been
        // stored.
        dialog.handler.post(new UrlDownloadCallback(this));
    }
}
