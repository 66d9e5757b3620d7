package com.obtezo.zuoyeshenqi.afanti.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obtezo.zuoyeshenqi.afanti.imagecache.ImageCache;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * A question's photo at full size. A local file ("imageUrl") shows at once; otherwise the cached
 * thumbnail ("QUESTION_THUMBNAIL_URL") shows while the full photo ("QUESTION_PHOTO_URL") loads.
 * Any tap closes the screen.
 */
public class QuestionImageActivity extends BaseActivity {
    Bitmap loadedBitmap;
    Bitmap thumbnailBitmap;
    Bitmap photoBitmap;
    Handler handler = new QuestionImageHandler(this);
    private ImageView imageView;
    private ProgressBar progressBar;

    /**
     * A null bitmap (a failed load) leaves what is shown; done hides the progress.
     */
    final void displayImage(Bitmap bitmap, boolean done) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (done) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_image);
        getSupportActionBar().hide();
        imageView = (ImageView) findViewById(R.id.ivQuestionImage);
        progressBar = (ProgressBar) findViewById(R.id.pbQuestionImage);
        CloseClickListener closeListener = new CloseClickListener(this);
        imageView.setOnClickListener(closeListener);
        findViewById(R.id.rlQuestionImage).setOnClickListener(closeListener);

        String path = getIntent().getStringExtra("imageUrl");
        String thumbnailUrl = getIntent().getStringExtra("QUESTION_THUMBNAIL_URL");
        String photoUrl = getIntent().getStringExtra("QUESTION_PHOTO_URL");
        if (path != null) {
            photoBitmap = ImageCache.getInstance().getBitmap(path);
            if (photoBitmap == null) {
                photoBitmap = BitmapFactory.decodeFile(path);
            }
            handler.sendEmptyMessage(397675);
        }
        if (thumbnailUrl != null) {
            thumbnailBitmap = ImageCache.getInstance().getBitmap(thumbnailUrl);
            if (thumbnailBitmap != null) {
                displayImage(thumbnailBitmap, false);
            }
        }
        if (photoUrl != null) {
            loadedBitmap = ImageCache.getInstance().getBitmap(photoUrl);
            if (loadedBitmap != null) {
                handler.sendEmptyMessage(334402);
            } else {
                new SharpImageLoadTask(this, photoUrl).start();
            }
        } else if (path == null) {
            handler.sendEmptyMessage(335013);
        }
    }
}
