/*
 * Avatar cropping screen: it loads the "PATH" image through BitmapUtils2.loadBitmap with a 500x500
 * target, locks the crop box to a fixed aspect ratio, and hands this activity to the confirm
 * listener. getCroppedPath derives the output name by replacing the extension with "_cropped.jpg".
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

public class ProcessUserPhotoActivity extends BaseActivity {
    CropImageView cropImageView;
    private Button confirmButton;
    String imagePath;
    String savedPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_user_photo);
        setTitleText("编辑头像");
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("PATH");
        Logger.d("ProcessUserPhotoActivity", "parsedPath is " + imagePath);
        cropImageView = (CropImageView) findViewById(R.id.ivProcessUserPhoto);
        cropImageView.setFixedAspectRatio(true);
        Bitmap bitmap = BitmapUtils2.loadBitmap(imagePath,500,500);
        cropImageView.setImageBitmap(bitmap);
        confirmButton = (Button) findViewById(R.id.btnProcessUserPhotoConfirm);
        confirmButton.setOnClickListener(new UserPhotoSubmitClickListener(this));
    }

    final String getCroppedPath(String path) {
        // A path with no '.' gives lastIndexOf -1, and substring then throws.
        String croppedPath = path.substring(0, path.lastIndexOf('.')) + "_cropped.jpg";
        return croppedPath;
    }
}
