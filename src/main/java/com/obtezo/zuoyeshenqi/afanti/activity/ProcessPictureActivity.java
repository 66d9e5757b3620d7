/*
 * Lets the user crop and rotate a photo of a question before it is submitted. onCreate decodes the
 * file named by the "PATH" extra, scales it down, shows it in a CropImageView and hands this
 * activity to the abort, submit and rotate listeners. A brightness check can block the photo
 * behind a "forbidden" prompt. Otherwise an instruction overlay, governed by a flag saved in
 * SharedPreferences, switches between the prompt and the crop view. The isForbidden state takes
 * priority over that flag and is cleared by the back key or by either overlay button.
 * createQuestion, getCroppedPath, checkCropChanged, handleUploadFailure and rotateImage are not
 * called inside this class and are used from outside it.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.DataSync;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageCompressor;
import com.obtezo.zuoyeshenqi.afanti.utils.LocalDbHelper;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * 负责处理图片的项目
 * 功能：裁剪以及编辑图片，支持旋转
 */
public class ProcessPictureActivity extends BaseActivity {
    //气泡提示框
    private LinearLayout forbiddenToastLayout;

    private ImageButton abortButton = null;                         //取消按钮
    private ImageButton uploadButton = null;                        // 上传按钮
    private ImageButton rotateButton = null;                        //旋转按钮
    private TextView editPhotoMarkView = null;                        //编辑图片icon

    private LinearLayout processLayout = null;                        //处理图片界面，包含该界面所有元素

    private ImageButton toastBackgroundButton = null;                //　Toast背景
    private ImageButton toastContentButton = null;                    //　Toast内容
    private Button toastButton1 = null;                                //　Toast button
    private Button toastButton2 = null;                                //　Toast button

    private FrameLayout backgroundLayout = null;                    //背景

    /**
     * True only while the too-dark prompt is showing; it makes the back key and both overlay
     * buttons dismiss that prompt instead of acting normally.
     */
    private boolean isForbidden = false;

    private Handler handler = new ProcessPictureHandler(this);    //处理信息的消息队列
    CropImageView cropImageView;
    private String imageName;
    String imagePath;
    String cachedPath;
    String resultPath;
    Bitmap sourceBitmap;
    Bitmap processedBitmap;
    Context context;
    Question currentQuestion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_process_picture2);
        Logger.d("ProcessPictureActivity", "Content view set----");
        context = this;
        getSupportActionBar().hide();                                    // Hide action bar
        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with "PATH" (and usually "NAME") set.
        Bundle bundle = getIntent().getExtras();
        imagePath = bundle.getString("PATH");
        imageName = bundle.getString("NAME");
        Logger.d("ProcessPictureActivity", "image path: " + imagePath);
        cropImageView = (CropImageView) findViewById(R.id.ivProcessPicture);
        abortButton = (ImageButton) findViewById(R.id.imbAbortProcessPicture);
        uploadButton = (ImageButton) findViewById(R.id.imbUploadProcessPicture);
        rotateButton = (ImageButton) findViewById(R.id.imbRotateProcessPicture);
        editPhotoMarkView = (TextView) findViewById(R.id.imbEditPhotoMark);
        processLayout = (LinearLayout) findViewById(R.id.linearLayoutProcessPicture);
        toastBackgroundButton = (ImageButton) findViewById(R.id.imbToastProcessBackground);
        toastContentButton = (ImageButton) findViewById(R.id.imbToastProcessContent);
        forbiddenToastLayout = (LinearLayout) findViewById(R.id.llToastProcessForbidden);
        toastButton1 = (Button) findViewById(R.id.btnToastProcess1);
        toastButton2 = (Button) findViewById(R.id.btnToastProcess2);
        backgroundLayout = (FrameLayout) findViewById(R.id.frameLayoutProcessBackground);
        // Finds the same view as uploadButton; the submit listener is attached through this local
        // reference.
        ImageButton submitButton = (ImageButton) findViewById(R.id.imbUploadProcessPicture);
        Bitmap bitmap = BitmapUtils2.decodeBitmap(imagePath);

        // The abort listener is wired before the null check so the user can still leave when
        // decoding fails; the submit and rotate buttons stay without listeners in that case.
        abortButton.setOnClickListener(new AbortPictureClickListener(this));
        if (bitmap == null) {
            ToastUtils.showLongToast("打开图片失败");
        } else {
            // The scaler may return its input unchanged, so the original is recycled only when a
            // new bitmap was produced; recycling a shared instance would break the one handed to
            // the crop view.
            processedBitmap = ImageCompressor.scaleToMaxWidth(bitmap);
            if (processedBitmap != bitmap) {
                bitmap.recycle();
            }
            // The callback is registered before the bitmap is set, so it is in place when the view
            // lays out the new image.
            cropImageView.setmInitCoordinate(new CropChangeCallback(this));
            cropImageView.setImageBitmap(processedBitmap);
            if (processedBitmap != null && isTooDark(processedBitmap)) {                //太黑
                isForbidden = true;
                setToastVisible(true);
                setCropViewVisible(false);
                toastContentButton.setVisibility(View.GONE);
                toastButton1.setVisibility(View.GONE);
                // This has to come after setToastVisible and setCropViewVisible, because both of
                // them set this layout to INVISIBLE first.
                forbiddenToastLayout.setVisibility(View.VISIBLE);
            }
            submitButton.setOnClickListener(new ProcessPictureSubmitClickListener(this));
            rotateButton.setOnClickListener(new RotateClickListener(this));
            // When the photo is blocked, the normal instruction-or-crop choice is postponed until
            // the prompt is dismissed.
            if (!isForbidden) {
                refreshToastView();   // Show crop rectangle's instruction
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the scaled bitmap is owned here; when decoding failed this field stays null and
        // nothing is recycled.
        if (processedBitmap != null) {
            processedBitmap.recycle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while blocked consumes the key and falls through to the normal overlay state rather
        // than closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && isForbidden) {
            isForbidden = false;
            refreshToastView();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Ignores null. Marks the question failed locally with status -1 and releases the helper before
     * syncing.
     */
    void handleUploadFailure(Question question) {
        if (question != null) {
            question.setStatus(-1);
            LocalDbHelper dbhelper = LocalDbHelper.getInstance(getApplicationContext(), "video_storage", UserInfo.getInstance().userId);
            dbhelper.updateQuestion(question, 2);
            dbhelper.releaseDatabase();
            DataSync.syncQuestion(question, getApplicationContext());
            Logger.d("ProcessPictureActivity", "upload failed...");
        }
    }

    /**
     * Returns true only on devices whose Build.BRAND contains the brand string checked below;
     * every other device gets false without reading any pixels.
     */
    private boolean isTooDark(Bitmap bitmap) {
        if (Build.BRAND != null && Build.BRAND.toLowerCase().contains("xiaomi")) {
            if (bitmap == null) {
                throw new IllegalArgumentException("Bitmap should not be null when checking forbidden");
            }

            Logger.d("ProcessPictureActivity", "xiaomi mobile detected, starting to compute the brightness of the captured bitmap");
            int width = bitmap.getWidth();
            // The bottom eighth of the image is left out of the sampling area.
            int height = bitmap.getHeight() - bitmap.getHeight() / 8;

            int colorR, colorG, colorB;
            double bright = 0;
            int num = 0;
            Integer temp;
            // The image is sampled on a grid of about 32 columns by 24 rows. For 1080x1920, height
            // becomes 1680, the steps are 33 and 70, and 33 x 24 = 792 pixels are read.
            int widthOffset = width/32;
            int heightOffset = height/24;
            // Images narrower than 32 px or shorter than 24 px would give a step of 0 and loop
            // forever, so the step is raised to at least 1.
            widthOffset = widthOffset == 0 ? 1 : widthOffset;
            heightOffset = heightOffset == 0 ? 1: heightOffset;

            for(int i = 0; i < width; i += widthOffset){
                for (int j = 0; j < height; j += heightOffset) {
                    temp = bitmap.getPixel(i, j);
                    // pixel argb bit, A| R | G | B|
                    // 1 byte 8bit
                    colorR = ((temp | 0xff00ffff) >> 16) & 0xff;
                    colorG = ((temp | 0xffff00ff) >> 8) & 0xff;
                    colorB = (temp | 0xffffff00) & 0xff;
                    // The sum is a weighted luminance on a 0–255 scale, accumulated so the average
                    // can be taken after the loop.
                    bright += colorR * 0.299 + colorG * 0.587 + colorB * 0.144;
                    num++;
                }
            }
            Logger.d("ProcessPictureActivity", "bright is "+ bright+ ", and count is "+ num+ ", and the average bright is "+ (int) (bright / num));
            // The average is truncated to int, so a photo counts as too dark when the mean
            // weighted brightness is below 5.
            return ((int)(bright/num) < 5);
        }
        return false;
    }

    /**
     * Showing the overlay also forces the control buttons and panel visible and hides the image.
     * Hiding it only removes the overlay and reveals the image. Both branches first hide the
     * forbidden prompt.
     */
    private void setToastVisible(boolean isVisible) {
        forbiddenToastLayout.setVisibility(View.INVISIBLE);
        if (isVisible) {
            toastBackgroundButton.setVisibility(View.VISIBLE);
            toastContentButton.setVisibility(View.VISIBLE);
            toastButton1.setVisibility(View.VISIBLE);
            toastButton2.setVisibility(View.VISIBLE);
            abortButton.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            processLayout.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.INVISIBLE);
        } else {
            toastBackgroundButton.setVisibility(View.GONE);
            toastContentButton.setVisibility(View.GONE);
            toastButton1.setVisibility(View.GONE);
            toastButton2.setVisibility(View.GONE);
            cropImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 0 means the instruction overlay is no longer shown and 1 means it is shown again.
     * refreshToastView reads the value back through getToastFlag.
     */
    public void setToastFlag(int i) {
        SharedPreferences.Editor editor = getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).edit();
        editor.putInt("SHOW_TOAST_PROCESS_FLAG", i);
        // commit() writes synchronously, so a later getToastFlag in the same flow sees the new
        // value.
        editor.commit();
    }

    private void setCropViewVisible(boolean isVisible) {
        forbiddenToastLayout.setVisibility(View.INVISIBLE);
        if (isVisible) {
            processLayout.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.VISIBLE);
            abortButton.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.VISIBLE);
            // 0xffffff has a zero alpha byte, so this colour is fully transparent rather than
            // white.
            backgroundLayout.setBackgroundColor(0xffffff);
            editPhotoMarkView.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
        } else {
            cropImageView.setVisibility(View.INVISIBLE);
            editPhotoMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * While blocked, this button only dismisses the prompt. Otherwise it stores flag 0, so later
     * images open directly in the crop view.
     */
    public void processToastBtn1Click(View view) {
        if (isForbidden) {
            isForbidden = false;
            refreshToastView();
        } else {
            setToastFlag(0);
            setToastVisible(false);
            setCropViewVisible(true);
        }
    }

    public int getToastFlag(){
        // Defaults to 1 when nothing has been stored, so the instruction overlay is shown until a
        // button saves 0.
        return getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).getInt("SHOW_TOAST_PROCESS_FLAG",1);
    }

    void rotateImage(int degrees) {
        // Angles outside 0..360 inclusive are ignored silently rather than passed on to the crop
        // view.
        if (degrees < 0 || degrees > 360) {
            return;
        }
        cropImageView.rotateImage(degrees);
    }

    /**
     * Same as the first button, except it stores 1, so the overlay keeps appearing on later
     * images.
     */
    public void processToastBtn2Click(View view) {
        if (isForbidden) {
            isForbidden = false;
            refreshToastView();
        } else {
            setToastFlag(1);
            setToastVisible(false);
            setCropViewVisible(true);
        }
    }

    final void createQuestion(String imagePath) {
        long time = System.currentTimeMillis();
        int userId = UserInfo.getInstance().userId;
        // deviceId is null when "INSTALL_ID" was never saved, and that null goes into the question
        // as it is.
        String deviceId = getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0).getString("INSTALL_ID", null);

        // The new question is kept in currentQuestion for later use and saved locally with status
        // -2 and position -1. The insert result is only logged.
        currentQuestion = new Question(imagePath, time, userId, deviceId, -2);
        currentQuestion.setPosition(-1);
        LocalDbHelper dbHelper = LocalDbHelper.getInstance(this, "video_storage", UserInfo.getInstance().userId);
        long r = dbHelper.insertQuestion(currentQuestion);

        Logger.d("ProcessPictureActivity", "###########################~~~~~~~~~~~~~~~~~~r = "+r);
    }

    final String getCroppedPath(String path) {
        // Drops everything from the last '.' onward and appends the suffix, e.g. "/pics/q1.png"
        // becomes "/pics/q1_cropped.jpg". A path with no '.' gives index -1 and substring throws
        // StringIndexOutOfBoundsException.
        String croppedPath = path.substring(0, path.lastIndexOf('.')) + "_cropped.jpg";
        return croppedPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Do nothing
    }

    private void refreshToastView() {
        // Values other than 0 and 1 match neither branch and leave visibility unchanged.
        if (getToastFlag() == 0) {
            setToastVisible(false);
            setCropViewVisible(true);
        } else if (getToastFlag() == 1) {
            setToastVisible(true);
            setCropViewVisible(false);
        }
    }

    /**
     * Baseline crop rectangle, as four floats, that checkCropChanged compares against the
     * submitted rectangle; it starts as all zeros.
     */
    float[] initialCoordinate = {0.0f,0.0f,0.0f,0.0f};

    final void checkCropChanged() {
        Logger.d("coordinate", "之前： " + initialCoordinate[0]+" " + initialCoordinate[1]+" " + initialCoordinate[2]+" " + initialCoordinate[3]);
        float[] tmp = cropImageView.getCoordinate();
        Logger.d("coordinate", "提交： " + tmp[0]+" " + tmp[1]+" " + tmp[2]+" " + tmp[3]);
        boolean changed = false;
        // The crop counts as changed if any of the four values moved by 0.001 or more; the
        // analytics event is recorded only when none did.
        for(int i=0;i<4;i++){
            if(Math.abs(initialCoordinate[i] - tmp[i]) >= 0.001){
                changed = true;
                break;
            }
        }

        if(!changed){
            StatisticsUtil.recordEvent(R.string.umeng1_sub_question_without_crop, context);
        }
    }
}
