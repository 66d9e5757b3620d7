/*
 * Crop-and-submit screen for a reply photo. onCreate decodes the "PATH" file downsampled toward
 * 1000x1000, shows it in a CropImageView and gives this activity to the submit listener. Rotation
 * happens through onRotatoImageClick, which calls rotateImage with 90 degrees. getCroppedPath
 * builds the output file name in the same way as the question screen.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

public class ProcessReplyPictureActivity extends BaseActivity {
    private ImageButton confirmButton = null;
    private ImageButton uploadButton = null;                        // 上传按钮
    private ImageButton rotateButton = null;                        //旋转按钮
    private TextView editPhotoMarkView = null;                        //编辑图片icon

    private LinearLayout processLayout = null;                        //处理图片界面，包含该界面所有元素

    CropImageView cropImageView;
    private final int rotationAngle = 90;
    String imagePath;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key is consumed here so it has no effect on this screen; other keys reach
            // the default handling.
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_process_reply_picture);
        Logger.d("ProcessReplyPictureActivity", "Content view set----");
        getSupportActionBar().hide();                                    // Hide action bar

        Bundle bundle = getIntent().getExtras();
        imagePath = bundle.getString("PATH");
        Logger.d("ProcessReplyPictureActivity", "image path: " + imagePath);
        cropImageView = (CropImageView) findViewById(R.id.ivProcessPicture);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass fills only the image dimensions in options and
        // returns no bitmap; that null is replaced by the second decode.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        // The sample size is computed from the dimensions read in the first pass, so the full-size
        // image is never held in memory.
        options.inSampleSize = BitmapUtils2.computeInSampleSize(options, 1000, 1000);
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        Logger.d("ProcessReplyPictureActivity", "bitmap is null : " + (bitmap == null) + " options " + options.inSampleSize);
        cropImageView.setImageBitmap(bitmap);

        uploadButton = (ImageButton) findViewById(R.id.imbUploadProcessPicture);
        rotateButton = (ImageButton) findViewById(R.id.imbRotateProcessPicture);
        editPhotoMarkView = (TextView) findViewById(R.id.imbEditPhotoMark);
        processLayout = (LinearLayout) findViewById(R.id.linearLayoutProcessPicture);
        ImageButton submitButton = (ImageButton) findViewById(R.id.imbUploadProcessPicture);
        submitButton.setOnClickListener(new ReplyPictureSubmitClickListener(this));
    }

    final String getCroppedPath(String path) {
        // Replaces the extension after the last '.' with "_cropped.jpg"; a path without a '.'
        // makes substring throw.
        String croppedPath = path.substring(0, path.lastIndexOf('.')) + "_cropped.jpg";
        return croppedPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Do nothing
    }

    public void onRotatoImageClick(View v) {
        rotateImage(90);
    }

    public void rotateImage(int degrees) {
        // Angles outside 0..360 inclusive are silently ignored.
        if (degrees < 0 || degrees > 360) {
            return;
        }
        cropImageView.rotateImage(degrees);
    }
}
