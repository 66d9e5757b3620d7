/*
 * Base screen for cropping one picture: onCreate reads the PATH extra, shows the bitmap a subclass
 * loads, and wires the rotate and upload buttons to listeners that work on cropImageView and the
 * path fields. Subclasses supply loadBitmap and onBeforeSave, which BaseUploadClickListener calls
 * after saving.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageButton;

import com.edmodo.cropper.CropImageView;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

public abstract class ProcessPictureBaseActivity extends BaseActivity
{
    protected CropImageView cropImageView;
    protected ImageButton uploadButton;

    protected ImageButton rotateButton;

    protected String parsedPath;
    protected String compressedPath;

    protected abstract Bitmap loadBitmap();

    /**
     * Replaces everything from the last dot with _cropped.jpg, so /x/photo.png becomes
     * /x/photo_cropped.jpg; a path with no dot makes substring throw.
     */
    protected String getCroppedPath(String path)
    {
        String ext = ".jpg";
        return path.substring(0, path.lastIndexOf('.')) + "_cropped" + ext;
    }

    protected abstract void onBeforeSave();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_process_reply_picture);
        parsedPath = this.getIntent().getStringExtra("PATH");

        Logger.d("ProcessPictureBaseActivity", "parsedPath is " + parsedPath);
        cropImageView = (CropImageView) this.findViewById(R.id.ivProcessPicture);
        uploadButton = (ImageButton) this.findViewById(R.id.imbUploadProcessPicture);
        rotateButton = (ImageButton) this.findViewById(R.id.imbRotateProcessPicture);

        Bitmap bitmap = loadBitmap();
        // A null bitmap leaves the view empty while both buttons are still wired.
        if (bitmap != null)
        {
            cropImageView.setImageBitmap(bitmap);
        }

        rotateButton.setOnClickListener(new BaseRotateClickListener(this));
        uploadButton.setOnClickListener(new BaseUploadClickListener(this));
    }
}
