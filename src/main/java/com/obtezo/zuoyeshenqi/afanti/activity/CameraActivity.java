/*
 * Runs a full-screen camera preview that the user photographs from, and also accepts a picture
 * chosen from the album. onResume and the SurfaceHolder callbacks decide when openCamera runs:
 * either at once if the surface already exists, or from surfaceCreated. openCamera picks the
 * picture and preview sizes, the focus mode and flash support, then starts the preview. onPause,
 * onDestroy and the back key call releaseCamera so the camera is freed. photoFromPick chooses a
 * target file name and path. Those are kept across recreation through the saved instance state,
 * and onActivityResult writes the picked image there before handing off to ProcessPictureActivity.
 * A first-run hint overlay is shown or skipped depending on a flag kept in SharedPreferences.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.analytics.EventTracker;
import com.obtezo.zuoyeshenqi.afanti.utils.BitmapUtils2;
import com.obtezo.zuoyeshenqi.afanti.utils.ImageGenerator;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.StorageUtils;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.view.FocusRectangle;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    Camera camera;
    CameraState state;
    ImageButton cameraButton;
    private Animation takePicAnimation, littleIconAnimation;
    Context context;
    LinearLayout toolBar = null;
    private TextView introText = null;
    FocusRectangle focusRectangle;
    int startIndex = 0;
    int step = 1;
    /**
     * Set true by startPreview and false by stopPreview or releaseCamera, so the preview is never
     * stopped twice.
     */
    private boolean previewing;
    /**
     * Tracks whether the surface exists. onResume uses it to choose between opening the camera now
     * and waiting for surfaceCreated.
     */
    private boolean surfaceReady;
    /**
     * Set only when the device offers continuous-picture focus. In that case tap-to-focus clicks
     * are never enabled.
     */
    private boolean continuousFocus = false;
    boolean autoFocusSupported = false;
    private View.OnClickListener clickListener;
    ImageButton photoPickButton;
    private ImageButton toastBackground = null;
    private ImageButton toastContent = null;
    private Button toastButton1 = null;
    private Button toastButton2 = null;
    private ImageButton focusToastButton = null;
    private final long delayMs = 800;
    /**
     * Mirrors the flash mode last set on the camera. switchCameraFlash uses it to toggle.
     */
    private boolean flashOn = false;
    ImageButton flashButton = null;
    /**
     * Stays false until checkFlashSupport runs inside openCamera. Until then the flash button is
     * kept hidden.
     */
    boolean flashSupported = false;
    boolean showToastOnStart = false;
    /**
     * Written by photoFromPick and read by onActivityResult. Together with processImageName it is
     * saved in onSaveInstanceState, so it survives the activity being recreated while the album is
     * open.
     */
    private String processImagePath = null;
    private String processImageName = null;
    private Handler handler = new CameraHandler(this);

    public CameraActivity() {
    }

    /**
     * Only changes the passed parameters and the icon, without calling setParameters. applyFlash
     * commits the change afterwards.
     */
    private void turnOnFlash(Camera.Parameters params) {
        if(!flashOn && camera != null && params != null) {
            params.setFlashMode("torch");
            flashOn = true;
            this.updateFlashIcon();
        }

    }

    /**
     * Leaves camera null when opening throws, and returns without touching the preview. Callers
     * that later see camera == null skip their work.
     */
    private void openCamera(SurfaceHolder holder) {
        this.camera = null;

        try {
            this.camera = Camera.open();
        } catch (Exception e) {
            Logger.e("Camera activity", "camera service is not available");
            return;
        }

        // Camera.open() returns null when the device has no back-facing camera, so this branch
        // only warns the user.
        if(this.camera == null) {
            Logger.w("Camera activity", "camera service is unavailable");
            ToastUtils.showLongToast("摄像头不可用");
        } else {
            Camera.Parameters param;
            param = this.camera.getParameters();
            // Must run after camera is assigned, because supportsAutoFocus reads the parameters
            // from it.
            this.autoFocusSupported = this.supportsAutoFocus();
            int width = 0;
            int height = 0;
            List<Camera.Size> sizes = param.getSupportedPictureSizes();

            // pick the narrowest picture size larger than 1000x1000
            for(Camera.Size size1 : sizes) {
                Logger.d("Camera activity", "size: " + size1.width + " " + size1.height);
                // Sizes with either side at or below 1000 are skipped. Example: among 1280x720,
                // 1600x1200 and 2048x1536, the first is skipped, 1600x1200 is taken, and 2048x1536
                // is wider, so 1600x1200 stays. If none qualify, width stays 0 and no parameters
                // are changed.
                if(size1.width > 1000 && size1.height > 1000) {
                    if(width == 0) {
                        width = size1.width;
                        height = size1.height;
                    } else if(width > size1.width) {
                        width = size1.width;
                        height = size1.height;
                    }
                }
            }

            Logger.d("Camera activity", "width: " + width + " height: " + height);

            try {
                if(width != 0 && height != 0) {
                    param.setPictureSize(width, height);
                    List<Camera.Size> previewList = param.getSupportedPreviewSizes();

                    int previewWidth = 0;
                    int previewHeight = 0;
                    int temp = height / 2;
                    float screenRatio = (float)width / (float)height;
                    Iterator<Camera.Size> previewIterator = previewList.iterator();

                    // prefer a preview size with a similar aspect ratio that is at most half the picture height smaller
                    while(previewIterator.hasNext()) {
                        Camera.Size size = previewIterator.next();
                        Logger.d("Camera activity", "preview size : " + size.width + " height " + size.height);
                        // The first listed preview size is always taken, and later ones must beat
                        // it. Example with a 1600x1200 picture (ratio 1.333, temp 600): first
                        // 1920x1080 (ratio 1.778). Then 1280x960 has diff 0 < 0.444 + 0.08, and
                        // 1200 - 960 = 240 ≤ 600, so it replaces it. Then 640x480 fails because
                        // 1200 - 480 = 720 > 600.
                        if(previewWidth != 0 && previewHeight != 0) {
                            float ratio = (float)size.width / (float)size.height;
                            // The 0.08 slack lets a later size win even when its ratio is slightly
                            // further off than the current choice.
                            if(Math.abs(ratio - screenRatio) < Math.abs((float)previewWidth / (float)previewHeight - screenRatio) + 0.08F
                                    && height - size.height <= temp) {
                                previewWidth = size.width;
                                previewHeight = size.height;
                            }
                        } else {
                            previewWidth = size.width;
                            previewHeight = size.height;
                        }
                    }

                    Logger.d("Camera activity", "preivew size: " + previewWidth + " " + previewHeight);
                    param.setPreviewSize(previewWidth, previewHeight);
                    param.setExposureCompensation(1);
                    // The auto-focus move callback needs API 16, so continuous focus is only tried
                    // on 16 and above.
                    if(Build.VERSION.SDK_INT >= 16) {
                        Iterator modeIterator = param.getSupportedFocusModes().iterator();

                        while(modeIterator.hasNext()) {
                            String mode = (String)modeIterator.next();
                            if(mode.equals("continuous-picture")) {
                                this.continuousFocus = true;
                                Logger.d("Camera activity", "supporting continuous mode");
                                param.setFocusMode("continuous-picture");
                                this.camera.setAutoFocusMoveCallback(new AutoFocusMoveCallback(this));
                                Logger.d("Camera activity", "FOCUS_MODE_CONTINUOUS_PICTURE is supported, and focus mode is set to FOCUS_MODE_CONTINUOUS_PICTURE");
                            }
                        }
                    }

                    // Flash support is checked and the handler notified before the parameters are
                    // committed. All the changes above only take effect with the setParameters
                    // call that follows.
                    this.checkFlashSupport();
                    this.handler.sendEmptyMessage(464755);
                    this.camera.setParameters(param);
                }

                // Runs even when no picture size qualified, so the preview starts with the
                // camera's default parameters.
                this.startPreview(holder);
                // Tap-to-focus clicks are only wired when the camera does not focus by itself and
                // does support "auto" mode.
                if(!this.continuousFocus && this.autoFocusSupported) {
                    this.enableClicks();
                }

                this.focusRectangle.reset();
                Logger.d("Camera activity", "starting preview");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Commits through setParameters even when turnOnFlash changed nothing.
     */
    private void applyFlash(Camera.Parameters parameters) {
        turnOnFlash(parameters);
        this.camera.setParameters(parameters);
    }

    /**
     * Synchronized with releaseCamera and stopPreview so start and stop do not interleave. A
     * failed setPreviewDisplay is only logged, and startPreview is still called.
     */
    private synchronized void startPreview(SurfaceHolder holder) {
        try {
            this.camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Logger.e("Camera activity", "startPreview, error: " + e.toString());
        }

        this.camera.startPreview();
        this.previewing = true;
    }

    /**
     * Unlike turnOnFlash, this commits the "off" mode itself.
     */
    private void turnOffFlash(Camera.Parameters parameters) {
        if(this.flashOn && this.camera != null) {
            parameters.setFlashMode("off");
            this.camera.setParameters(parameters);
            this.flashOn = false;
            this.updateFlashIcon();
        }

    }

    /**
     * The surface callback is removed only when the caller says the surface is going away
     * (onDestroy, back key). onPause passes false so the callback stays for the next resume.
     * Setting camera to null makes repeated calls do nothing.
     */
    final synchronized void releaseCamera(boolean isSurfaceDestroyed) {
        if(isSurfaceDestroyed && this.surfaceHolder != null) {
            this.surfaceHolder.removeCallback(this);
        }

        if(this.camera != null) {
            if(this.previewing) {
                // The preview callback is cleared and clicks disabled before stopping, so no
                // tap-to-focus can reach a camera that is about to be released.
                this.camera.setPreviewCallback(null);
                this.disableClicks();
                this.camera.stopPreview();
                this.previewing = false;
            }

            this.camera.release();
            Logger.d("Camera activity", "releasing camera");
            this.camera = null;
        }

    }

    private boolean hasCamera() {
        PackageManager pm = this.getPackageManager();
        return pm.hasSystemFeature("android.hardware.camera");
    }

    /**
     * Only acts while previewing, so calling it when the preview never started is harmless.
     */
    final synchronized void stopPreview() {
        if(this.previewing) {
            this.camera.setPreviewCallback(null);
            this.disableClicks();
            this.camera.stopPreview();
            this.previewing = false;
        }

    }

    /**
     * The same clickListener serves both the preview surface and the focus hint button.
     * disableClicks removes both again.
     */
    private void enableClicks() {
        if(this.surfaceView != null) {
            this.surfaceView.setOnClickListener(this.clickListener);
        }

        if(this.focusToastButton != null) {
            this.focusToastButton.setOnClickListener(this.clickListener);
        }

    }

    private void disableClicks() {
        if(this.surfaceView != null) {
            this.surfaceView.setOnClickListener(null);
        }

        if(this.focusToastButton != null) {
            this.focusToastButton.setOnClickListener(null);
        }

    }

    /**
     * Reads this.context, so it must run after onCreate assigns it.
     */
    private void loadAnimations() {
        this.takePicAnimation = AnimationUtils.loadAnimation(this.context, R.anim.take_pic_takepic);
        this.littleIconAnimation = AnimationUtils.loadAnimation(this.context, R.anim.take_pic_little_icon);
        this.takePicAnimation.setAnimationListener(new TakePicAnimationListener(this));
        this.littleIconAnimation.setAnimationListener(new IconAnimationListener(this));
    }

    private boolean supportsAutoFocus() {
        if(this.camera != null) {
            Camera.Parameters p = this.camera.getParameters();
            List FocusMode = p.getSupportedFocusModes();
            return FocusMode != null && FocusMode.contains("auto");
        } else {
            return false;
        }
    }

    /**
     * Switches back to "auto" focus and restarts the preview. On devices without "auto" it does
     * nothing.
     */
    final void resetFocus() {
        if(this.camera != null) {
            Camera.Parameters parameters = this.camera.getParameters();
            List FocusMode = parameters.getSupportedFocusModes();
            if(FocusMode != null && FocusMode.contains("auto")) {
                parameters.setFocusMode("auto");
                this.camera.setParameters(parameters);
                this.camera.startPreview();
            }
        }

    }

    /**
     * With both flags true, the hint is hidden and the capture and album buttons are animated.
     * What appears afterwards depends on the listeners set in loadAnimations. Otherwise the hint
     * visibility simply follows isToastShowing.
     */
    public void animateToolBar(boolean isToastShowing, boolean animation) {
        if(animation && isToastShowing) {
            this.setToastVisible(false);
            this.cameraButton.startAnimation(this.takePicAnimation);
            this.photoPickButton.startAnimation(this.littleIconAnimation);
        } else {
            this.setToastVisible(isToastShowing);
        }

    }

    /**
     * 0 means skip the hint on later launches and 1 means show it again. getToastFlag falls back
     * to 1 when nothing has been stored.
     */
    public void saveToastFlag(int flag) {
        SharedPreferences settings = this.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("SHOW_TOAST_CAMERA_FLAG", flag);
        editor.commit();
    }

    public void setToastVisible(boolean isVisible) {
        if(isVisible) {
            this.toastBackground.setVisibility(View.VISIBLE);
            this.toastContent.setVisibility(View.VISIBLE);
            this.toastButton1.setVisibility(View.VISIBLE);
            this.toastButton2.setVisibility(View.VISIBLE);
        } else {
            this.toastBackground.setVisibility(View.GONE);
            this.toastContent.setVisibility(View.GONE);
            this.toastButton1.setVisibility(View.GONE);
            this.toastButton2.setVisibility(View.GONE);
        }

    }

    /**
     * The second argument is ignored.
     */
    public void showControls(boolean context, boolean noUsed) {
        this.setControlsVisible(context);
    }

    public void setControlsVisible(boolean isVisible) {
        if(isVisible) {
            this.introText.setVisibility(View.VISIBLE);
            this.focusRectangle.setVisibility(View.VISIBLE);
            this.cameraButton.setVisibility(View.VISIBLE);
            this.toolBar.setVisibility(View.VISIBLE);
            this.focusToastButton.setVisibility(View.VISIBLE);
            this.flashButton.setVisibility(View.VISIBLE);
            this.photoPickButton.setVisibility(View.VISIBLE);
        } else {
            this.introText.setVisibility(View.GONE);
            this.focusRectangle.setVisibility(View.GONE);
            this.cameraButton.setVisibility(View.GONE);
            this.toolBar.setVisibility(View.GONE);
            this.focusToastButton.setVisibility(View.GONE);
            this.flashButton.setVisibility(View.GONE);
            this.photoPickButton.setVisibility(View.GONE);
        }

        // Runs after either branch, so the flash button stays hidden even when showing the
        // controls if the flash is not supported.
        if(!this.flashSupported) {
            this.flashButton.setVisibility(View.GONE);
        }

    }

    /**
     * Both hint buttons close the hint and show the controls, and differ only in the flag they
     * store (0 here, 1 in the second).
     */
    public void cameraToastBtn1Click(View v) {
        this.saveToastFlag(0);
        this.setToastVisible(false);
        this.showControls(true, true);
    }

    public void cameraToastBtn2Click(View v) {
        this.saveToastFlag(1);
        this.setToastVisible(false);
        this.showControls(true, true);
    }

    public int getToastFlag() {
        SharedPreferences settings = this.getSharedPreferences("FIRST_PREFERENCES_2_0_0", 0);
        int ctrFlag = settings.getInt("SHOW_TOAST_CAMERA_FLAG", 1);
        return ctrFlag;
    }

    /**
     * Reads camera parameters, so it must only be called while camera is open. Flash needs both
     * the hardware feature and at least one flash mode reported by the camera.
     */
    public boolean checkFlashSupport() {
        boolean flashSupportedByHardware = this.getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.camera.flash");
        List supportList = this.camera.getParameters().getSupportedFlashModes();
        boolean flashSupportedByCameraConfiguration = false;
        if(supportList != null && supportList.size() > 0) {
            flashSupportedByCameraConfiguration = true;
        }

        this.flashSupported = flashSupportedByHardware && flashSupportedByCameraConfiguration;
        return this.flashSupported;
    }

    /**
     * Records an analytics event for the new state each time the icon changes.
     */
    public void updateFlashIcon() {
        if(this.flashOn) {
            EventTracker.recordEvent(R.string.umeng1_flash_on, this);
            this.flashButton.setImageResource(R.drawable.camera_flash_light2);
        } else {
            EventTracker.recordEvent(R.string.umeng1_flash_off, this);
            this.flashButton.setImageResource(R.drawable.camera_flash_light1);
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled or other request codes are ignored.
        if(resultCode == -1) {
            if(requestCode == 10) {
                try {
                    // Name and path are only set when photoFromPick opened the album. Without them
                    // the user is told the image could not be fetched.
                    if(this.processImageName != null && this.processImagePath != null) {
                        Uri e = data.getData();
                        BufferedInputStream bitmap = new BufferedInputStream(this.getContentResolver().openInputStream(e));
                        Logger.d("Camera activity", "is got");
                        Bitmap bitmap1 = BitmapUtils2.decodeStream(bitmap, true);
                        Logger.d("Camera activity", "bitmap size " + bitmap1.getRowBytes());
                        // The picked image is re-encoded as JPEG at quality 100 into the path
                        // chosen by photoFromPick, so ProcessPictureActivity always reads a local
                        // file.
                        FileOutputStream fout = new FileOutputStream(this.processImagePath);
                        if(bitmap1 != null) {
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                            fout.flush();
                            bitmap1.recycle();
                        }

                        fout.close();
                        // The activity finishes after the hand-off, so any failure above is only
                        // logged and the user stays on the camera screen.
                        Intent intent = new Intent(this, ProcessPictureActivity.class);
                        intent.putExtra("NAME", this.processImageName);
                        intent.putExtra("PATH", this.processImagePath);
                        this.startActivity(intent);
                        this.finish();
                    } else {
                        ToastUtils.showShortToast("获取失败");
                    }
                } catch (Exception ex) {
                    Logger.e("Camera activity", "onActivityResult, error: " + ex.toString());
                }
            }

        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(1024, 1024);
        this.setContentView(R.layout.activity_camera);
        Logger.d("Camera activity", "Set content view");
        this.context = this;
        this.getSupportActionBar().hide();
        this.surfaceReady = false;
        this.focusRectangle = (FocusRectangle)this.findViewById(R.id.focusRectangle);
        this.introText = (TextView)this.findViewById(R.id.tvIntroductionCamera);
        this.photoPickButton = (ImageButton)this.findViewById(R.id.imbPhotoPick);
        this.toolBar = (LinearLayout)this.findViewById(R.id.linearLayoutToolBar);
        this.flashButton = (ImageButton)this.findViewById(R.id.imbCameraFlash);
        this.toastBackground = (ImageButton)this.findViewById(R.id.imbToastCameraBackground);
        this.toastContent = (ImageButton)this.findViewById(R.id.imbToastCameraContent);
        this.toastButton1 = (Button)this.findViewById(R.id.btnToastCamera1);
        this.toastButton2 = (Button)this.findViewById(R.id.btnToastCamera2);
        this.focusToastButton = (ImageButton)this.findViewById(R.id.imbToastCameraFocus);
        this.cameraButton = (ImageButton)this.findViewById(R.id.imbCamera);
        // The listeners below are attached only when the device reports a camera. Without one, the
        // capture button gets no click handler.
        this.state = CameraState.Idle;
        this.loadAnimations();
        if(!this.hasCamera()) {
            Logger.w("Camera activity", "no camera found");
        } else {
            this.cameraButton.setOnClickListener(new CameraButtonClickListener(this));
            this.clickListener = new CameraClickListener(this);
            Intent i = this.getIntent();
            String bitmap = i.getStringExtra("SOURCE");
            // A SOURCE of "process_picture" or "retry", or no SOURCE at all, skips the hint and
            // shows the controls at once. Any other source consults the stored flag.
            if(bitmap != null && !bitmap.equals("process_picture") && !bitmap.equals("retry")) {
                this.showToastOnStart = false;
                // A flag other than 0 or 1 matches neither branch and leaves the views as laid
                // out.
                if(this.getToastFlag() == 0) {
                    this.setToastVisible(false);
                    this.showControls(true, true);
                } else if(this.getToastFlag() == 1) {
                    this.animateToolBar(true, true);
                    this.setControlsVisible(false);
                }
            } else {
                this.showToastOnStart = true;
                this.setToastVisible(false);
                this.showControls(true, true);
            }

        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the surface callback, since the activity will not resume.
        this.releaseCamera(true);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // The camera is freed before the default back handling finishes the activity.
            this.releaseCamera(true);
            r = super.onKeyDown(keyCode, event);
        } else if(keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is consumed so no options menu appears.
            r = true;
        } else {
            r = super.onKeyDown(keyCode, event);
        }

        return r;
    }

    public void onPause() {
        super.onPause();
        // false keeps the surface callback registered, because onResume may rely on
        // surfaceCreated.
        this.releaseCamera(false);
        // If the surface is not ready yet, the pending callback is removed so surfaceCreated
        // cannot open the camera while paused. onResume adds it again.
        if(!this.surfaceReady) {
            this.surfaceView = (SurfaceView)this.findViewById(R.id.surfaceViewCamera);
            this.surfaceHolder = this.surfaceView.getHolder();
            this.surfaceHolder.removeCallback(this);
        }

    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.processImageName = savedInstanceState.getString("PROCESS_IMAGE_NAME");
        this.processImagePath = savedInstanceState.getString("PROCESS_IMAGE_PATH");
    }

    public void onResume() {
        super.onResume();
        this.surfaceView = (SurfaceView)this.findViewById(R.id.surfaceViewCamera);
        this.surfaceHolder = this.surfaceView.getHolder();
        // Older platform versions need the surface type set explicitly before the camera can draw
        // into it.
        if(Build.VERSION.SDK_INT < 11) {
            this.surfaceHolder.setType(3);
        }

        // When the surface survived the pause, surfaceCreated will not fire again, so the camera
        // is opened directly.
        if(this.surfaceReady) {
            this.openCamera(this.surfaceHolder);
        } else {
            this.surfaceHolder.addCallback(this);
        }

    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PROCESS_IMAGE_NAME", this.processImageName);
        outState.putString("PROCESS_IMAGE_PATH", this.processImagePath);
    }

    public void photoFromPick(View v) {
        // A null storage path stops the flow before the album opens. A failed openAlbum clears any
        // earlier name and path, so a stale result is not written.
        String imagePath = StorageUtils.getStoragePath(this);
        if(imagePath == null) {
            ToastUtils.showLongToast("存储不可用");
        } else if(ImageGenerator.openAlbum(this)) {
            // Example: a current time of 12345 ms gives "12345.jpg" under the storage path.
            this.processImageName = System.currentTimeMillis() + ".jpg";
            this.processImagePath = imagePath + File.separator + this.processImageName;
        } else {
            this.processImageName = null;
            this.processImagePath = null;
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.d("Camera activity", "surfaceChanged");
    }

    @TargetApi(16)
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d("Camera activity", "surfaceCreated");
        // The flag stops a second surfaceCreated from opening the camera twice.
        if(!this.surfaceReady) {
            this.surfaceReady = true;
            this.openCamera(holder);
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d("Camera activity", "surfaceDestroyed");
        // Only clears the flag. Releasing the camera is left to onPause and onDestroy.
        this.surfaceReady = false;
    }

    public void switchCameraFlash(View v) {
        // Does nothing while the camera is closed, for example after onPause.
        if(this.camera != null) {
            Camera.Parameters params = this.camera.getParameters();
            if(this.flashOn) {
                this.turnOffFlash(params);
            } else {
                this.applyFlash(params);
            }
        }

    }
}
