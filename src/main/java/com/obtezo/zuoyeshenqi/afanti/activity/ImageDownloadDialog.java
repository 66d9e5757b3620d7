/*
 * Shows a progress dialog that makes sure every image the review needs is on disk before it opens
 * CountdownActivity. onCreate picks one of four paths: no matching images, nothing to download, no
 * network, or download. Downloading starts one worker thread per URL entry and one per collection
 * list. Each worker posts a callback through the handler that adds progressStep and decrements
 * downloadCount. The callback that reaches zero sends message 1, which fills the bar and starts
 * the countdown screen.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import com.obtezo.zuoyeshenqi.afanti.basicclass.UploadableImage;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 在点击提交按钮时弹出的对话框, 主要用来下载图片
 */
public class ImageDownloadDialog extends ProgressDialog {

    final IntoReviewActivity activity;
    /**
     * Sum of the steps added so far by finished download callbacks.
     */
    int progress = 0;
    /**
     * Number of download tasks still outstanding. It is set once in onCreate and decremented by
     * each callback.
     */
    int downloadCount = 0;
    /**
     * Bar increment per finished task. It keeps 100 unless onCreate recomputes it from
     * downloadCount.
     */
    int progressStep = 100;

    ProgressBar progressBar;


    Handler handler = new ImageDownloadDialogHandler(this);

    public ImageDownloadDialog(IntoReviewActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * Dismisses the dialog, then passes the activity's subject, mastery status, and begin and end
     * times to CountdownActivity.
     */
    final void startCountdownActivity() {
        dismiss();
        Intent ins = new Intent(activity.context, CountdownActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("SUBJECT", activity.subject);
        bundle.putString("COLLECTION_STATUS", activity.masteryStatus);
        bundle.putString("BEGIN_TIME", activity.beginMillis);
        bundle.putString("END_TIME", activity.endMillis);
        ins.putExtras(bundle);
        activity.startActivity(ins);
    }

    /**
     * Each list gets one thread; downloadImageMap passes the map key as the category.
     */
    private void downloadImages(ArrayList<UploadableImage> images, int category) {
        new Thread(new ImageUploadTask(this, images, category)).start();
    }

    /**
     * Starts one thread per map entry, which matches the collectionImages.size() term that
     * onCreate counts.
     */
    private void downloadImageMap(HashMap<Integer, ArrayList<UploadableImage>> collectionImages) {
        for (Map.Entry<Integer, ArrayList<UploadableImage>> entry : collectionImages.entrySet()) {
            int key = entry.getKey();
            downloadImages(entry.getValue(), key);
        }
    }

    /**
     * Starts one thread per entry. The map key becomes the index, and category tells saveImageUrl
     * which list the path belongs to.
     */
    private void downloadUrlMap(HashMap<Integer, String> urls, int category) {
        for (Map.Entry<Integer, String> entry : urls.entrySet()) {
            int key = entry.getKey();
            downloadUrl(category, key, entry.getValue());
        }
    }

    public void downloadUrl(int category, int index, String url) {
        new Thread(new UrlDownloadTask(this, url, category, index)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_bar);
        progressBar = (ProgressBar) findViewById(R.id.pbDownloadQuestion);

        if (activity.imageCount == 0) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);

        } else {
            // Counts one task per post URL, one per question URL and one per collection list,
            // which is exactly one per thread started below. For example, 2 + 1 + 1 gives 4. The
            // count is set before any thread starts, so callbacks always decrement from the full
            // total.
            downloadCount = activity.postImageUrls.size() + activity.questionImageUrls.size() +
                    activity.collectionImages.size();
            Log.i("IntoReviewActivity: *** ", "download count is " + downloadCount);
            if (downloadCount == 0) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);

            } else if (activity.isNetworkAvailable()) {
                // Integer division: 4 tasks give a step of 25, but 3 give 33, reaching only 99
                // until message 1 sets 100. Above 100 tasks the step is 0.
                progressStep = 100/downloadCount;
                // Post-image URLs are saved under category 0 and question-image URLs under
                // category 1.
                if (!activity.postImageUrls.isEmpty()) downloadUrlMap(activity.postImageUrls, 0);
                if (!activity.questionImageUrls.isEmpty())
                    downloadUrlMap(activity.questionImageUrls, 1);
                if (!activity.collectionImages.isEmpty()) downloadImageMap(activity.collectionImages);
            } else {
                // With no network, message 3 closes the dialog and says so.
                handler.sendEmptyMessage(3);
            }
        }
    }
}
