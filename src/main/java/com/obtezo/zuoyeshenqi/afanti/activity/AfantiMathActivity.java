/*
 * Drives the camera screen that reads a printed math problem and shows its answer. onCreate binds
 * the views, copies a CNN model file from the assets into app storage, checks its MD5, builds the
 * OCR engine from it, and then opens the camera as soon as the preview surface exists. Each
 * preview frame reaches onPreviewFrameFetched through previewCallback, and the NV21 bytes go to
 * the engine only while ocrFree is true. restartSweep puts the screen back into scanning mode and
 * restarts the preview and the sweep countdown timer. onPause releases the camera and the solver
 * unless photoFile is set; onResume then either shows that photo or sets the camera up again.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.solver.SolutionRenderer;
import com.obtezo.afantiMath.OCR.AfantiMathOCR;
import com.obtezo.equation.FormulaSolver;
import com.obtezo.equation.OcrCallbackHolder;
import com.obtezo.zuoyeshenqi.afanti.analytics.StatisticsUtil;
import com.obtezo.zuoyeshenqi.afanti.camera.CameraManager;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.Md5Utils;
import com.obtezo.zuoyeshenqi.afanti.utils.ToastUtils;
import com.obtezo.zuoyeshenqi.afanti.view.ViewfinderView;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AfantiMathActivity extends BaseActivity implements SurfaceHolder.Callback
{
    /**
     * getClass() is resolved at runtime, so a subclass logs under its own simple name.
     */
    final String logTag = getClass().getSimpleName();

    /**
     * Expected MD5 of cnn.bin; prepareCnnModel checks the file against it both before and after
     * copying from assets.
     */
    private final static String CNN_MD5 = "e6c6d2ededc955d579354753e436a2f5";

    Context context = this;
    private ImageButton backButton;
    private ImageButton helpButton;
    ImageButton lightButton;
    LinearLayout mainPanel;
    LinearLayout answerPanel;
    LinearLayout questionShell;
    WebView questionWebView;
    WebView answerWebView;
    LinearLayout ocrFailurePanel;
    Button restartButton;
    private LinearLayout unsupportedCameraPanel;
    TextView tipsText;
    TextView errorTipsText;
    TextView tipsPreText;
    TextView detailText;
    private RelativeLayout bitmapLayout;
    private ImageView bitmapView;
    private Bitmap capturedBitmap;
    LinearLayout answerContainer;

    CameraManager cameraManager;
    ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; initCamera uses it to choose between
     * starting the camera now and waiting for the surface callback, and onPause and onDestroy use
     * it to decide whether to unregister that callback.
     */
    private boolean surfaceCreatedFlag;

    boolean flashOn;

    /**
     * Saved and restored under the "STATUS" key so it survives activity recreation.
     */
    Stage scanState;

	private String cnnPath;

    boolean cameraReady;

    boolean ocrFree = true; // 判断是否是空闲状态，空闲才能recognizeFrame
    //解题模块
    FormulaSolver resultCache;
    Thread recognizeThread;

    boolean paused = false;

    AfantiMathOCR ocrEngine;
    byte[] frameBuffer;
    /**
     * onPreviewFrameFetched passes these fields to the OCR engine, not its own width and height
     * parameters.
     */
    int previewWidth;
    int previewHeight;

    String instructText;
    String overviewText;

    /**
     * volatile so that a write made on one thread is visible to reads on another.
     */
    volatile boolean endThread = false;
    private final long mSweepDuration = 10000;//sweep的时间
    /**
     * Passed with mSweepDuration to OcrCountDownTimer in onCreate, as its third and second
     * arguments.
     */
    private final long mOneSecond = 1000;
    OcrCountDownTimer sweepTimer;

    String ocrResult;
    String htmlText;
    File photoFile;
    boolean photoTaken;
    volatile boolean captureRequested;
    boolean previewStopped;
    boolean ocrFailed;
    String calcResult;
    boolean hasCalcResult;

    /**
     * The handler and the callback objects below each get this activity, so they can reach its
     * fields and package-level methods.
     */
    Handler uiHandler = new OcrHandler(this);

    private AfantiMathOCR.OCRCallback ocrCallback = new OcrCallbackImpl(this);

    private OcrCallbackHolder ocrCallbackHolder = new ActivityHolder(this);

    private Camera.PreviewCallback previewCallback = new CameraPreviewCallback(this);

    /**
     * The two guards make repeated calls from surfaceCreated and initCamera harmless: there is no
     * reopen when the holder is missing or the camera is already open. After the try block, a
     * camera that is still closed, whatever the cause, produces a toast, because both exception
     * branches only log.
     */
    private void startCamera(SurfaceHolder holder)
    {
        if (holder == null)
        {
            Logger.warn(logTag, "resuming camera, but surfaceHolder == null");
            return;
        }
        if (cameraManager.isOpen())
        {
            Logger.warn(logTag, "camera already open");
            return;
        }

        try{
            cameraManager.setSurfaceHolder(holder);
            cameraManager.openCamera(holder);
            // Without continuous focus the screen shows the unsupported panel and a preview with
            // no frame callback, then returns, so no OCR and no timer ever start.
            boolean canContinuous = cameraManager.isContinuousFocusSupported();
            if (!canContinuous)
            {
                StatisticsUtil.onEvent("continuous_mode_not_supported", context);
                //don't support continuous mode then display errors;
                showUnsupportedCamera();
                cameraManager.startPreview(null);
                return;
            }
            //check flash;
            if(!cameraManager.isTorchSupported()) //如果不支持闪光灯就隐藏闪光灯图标
            {
                lightButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                lightButton.setVisibility(View.VISIBLE);
            }
            // This first preview runs without a callback; recognition frames only start flowing
            // once restartSweep and the next line pass previewCallback.
            cameraManager.startPreview(null);

            flashOn = cameraManager.isTorchOn(); //得到当前闪光灯的状态；
            updateLightButton();
            Logger.debug(logTag, "status "+ scanState);

            ocrFree = true;
            // restartSweep resets the panels and itself starts the preview with previewCallback
            // and starts sweepTimer, before the explicit calls that follow.
            restartSweep();
            cameraManager.startPreview(previewCallback);
            // Both sides must be under 1000 pixels: a resolution of 960x720 switches the engine
            // with setCameraResolution(0), while 1280x720 skips it because x is not below 1000.
            if (cameraManager.getCameraResolution()!=null && cameraManager.getCameraResolution().x<1000 && cameraManager.getCameraResolution().y < 1000)
            {
                ocrEngine.setCameraResolution(0);
            }
            sweepTimer.start();
        }
        catch (IOException ioe) {
            Logger.error(logTag, "Open camera, error: " + ioe);
        }
        catch (Exception e){
            Logger.error(logTag, "Open camera, error: " + e);
        }
        if(!cameraManager.isOpen())
        {
            ToastUtils.showLongToast("摄像头不可用");
        }
    }


    /**
     * A null frame, or a frame that arrives while the engine is busy, is dropped. A return of 0
     * marks the engine busy, so every later frame is skipped until restartSweep or startCamera
     * sets ocrFree back to true. Any nonzero return keeps it free, so the next frame is tried.
     */
    final void onPreviewFrameFetched(byte[] data, int previewWidth, int previewHeight)
    {
        if (data == null || !ocrFree)
        {
            return;
        }
        int nRetNV21=ocrEngine.getOCRResultByYuv(data, this.previewWidth, this.previewHeight);
        Logger.info(logTag, "into useAfantiMath " + nRetNV21 + " bFreeTime: " + ocrFree);
        if (nRetNV21 != 0)
        {
            ocrFree = true;
        }
        else
        {
           ocrFree = false;
        }
    }

    private void setUnsupportedVisibility(int visibility)
    {
        unsupportedCameraPanel.setVisibility(visibility);
    }

    /**
     * Returns the model path and also stores it in cnnPath, which initAfantiMath2 reads. A file
     * that already exists with a matching MD5 is reused. Otherwise the asset is copied over it in
     * 2048-byte chunks, any copy error is only logged, and the MD5 is checked again; a failed
     * second check shows a toast and returns null.
     */
    private String prepareCnnModel()
    {
        cnnPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/cnn.bin";
        File f = new File(cnnPath);
        InputStream is;
		if (f.exists() && Md5Utils.checkMd5(CNN_MD5, f))
		{
            Logger.debug(logTag, "check md5");
			return cnnPath;
		}
        try
        {
            AssetManager assetMngr = context.getResources().getAssets();
            is = assetMngr.open("cnn.bin");
            FileOutputStream fos = new FileOutputStream(f);
            int count;
            byte buffer[] = new byte[2048];
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            is.close();
            fos.close();
        }
        catch(Exception e)
        {
            Logger.error(logTag, "writeCNNDataToFile() error "+e);
        }
        if(Md5Utils.checkMd5(CNN_MD5, f))
        {
            Logger.debug(logTag, "check md5 second");
            return cnnPath;
        }
        else
        {
            ToastUtils.showShortToast("文件被恶意篡改，此功能不可用");
            return null;
        }
    }

    /**
     * If the model cannot be prepared the activity finishes, and ocrEngine and resultCache are
     * left null.
     */
    private void initAfantiMath2()
    {
        scanState = Stage.INIT;
        if (prepareCnnModel()!= null)
        {
            Logger.info(logTag, "initAfantiMath()");
            ocrEngine = new AfantiMathOCR(cnnPath);
            ocrEngine.setOCRCallback(ocrCallback);
            resultCache = new FormulaSolver();
        }
        else
        {
            finish();
        }
    }

    private void bindViews()
    {
        backButton = (ImageButton) findViewById(R.id.imbBack);
        lightButton = (ImageButton) findViewById(R.id.imbLight);
        helpButton = (ImageButton) findViewById(R.id.imbHelp);
        viewfinderView = (ViewfinderView)findViewById(R.id.vfvTestMath);
        tipsPreText = (TextView)findViewById(R.id.tipsPre);
        mainPanel = (LinearLayout)findViewById(R.id.mainPannel);
        questionShell = (LinearLayout) findViewById(R.id.questionShell);
        questionWebView = (WebView) findViewById(R.id.wvQuestion);
        tipsText = (TextView) findViewById(R.id.tipsText);
        answerPanel = (LinearLayout)findViewById(R.id.answerMainPannel);
        answerWebView = (WebView) findViewById(R.id.wvAnswer);
        restartButton = (Button) findViewById(R.id.restartSweep);
        unsupportedCameraPanel = (LinearLayout)findViewById(R.id.llUnsupportedCamera);
        ocrFailurePanel = (LinearLayout)findViewById(R.id.ocrFailure);
        detailText = (TextView)findViewById(R.id.act_am_tv_detail);
        bitmapLayout = (RelativeLayout)findViewById(R.id.act_am_rl_bitmap);
        bitmapView = (ImageView) findViewById(R.id.act_am_iv_bitmap);
        answerContainer = (LinearLayout)findViewById(R.id.wvanswer_ll);
        errorTipsText = (TextView)findViewById(R.id.errorTipsText);
        // A color value of 0 is fully transparent, so the camera UI behind the WebViews shows
        // through.
        questionWebView.setBackgroundColor(0);
        answerWebView.setBackgroundColor(0);
    }

    private void bindClickListeners()
    {
        backButton.setOnClickListener(new AfantiMathCloseListener(this));
        lightButton.setOnClickListener(new AfantiMathToggleListener(this));
        helpButton.setOnClickListener(new AfantiMathGuideClickListener(this));
        restartButton.setOnClickListener(new AfantiMathResetClickListener(this));
        detailText.setOnClickListener(new OcrResultClickListener(this));
    }

    /**
     * Clears the busy flag and the result state, hides the answer, question, error and failure
     * panels, and leaves only the pre-scan tip visible. It then restarts the preview with the
     * frame callback and starts sweepTimer; an IOException from the preview is logged and the
     * timer is not started.
     */
    final void restartSweep()
    {
        ocrFree = true;
        scanState = Stage.OCR;
        viewfinderView.setEditable(true);
        bitmapView.setVisibility(View.GONE);
        restartButton.setVisibility(View.GONE);
        mainPanel.setVisibility(View.GONE);
        tipsPreText.setVisibility(View.VISIBLE);
        questionShell.setVisibility(View.GONE);
        questionWebView.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        errorTipsText.setVisibility(View.GONE);
        answerPanel.setVisibility(View.GONE);
        ocrFailurePanel.setVisibility(View.GONE);
        try
        {
            cameraManager.startPreview(previewCallback);
            if(!cameraManager.isTorchSupported())
            {
                lightButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                lightButton.setVisibility(View.VISIBLE);
            }
            sweepTimer.start();
        }
        catch (IOException e)
        {
            Logger.error(logTag, "restart sweep error "+e);
        }
    }

    /**
     * Each call starts a new thread running CalcRunnable and keeps only the latest reference in
     * recognizeThread.
     */
    final void startRecognizeThread()
    {
    	recognizeThread = new Thread(new CalcRunnable(this));
    	recognizeThread.start();
    }



    /**
     * Reduces SolutionRenderer.displayItems to a single string in instructText. Each non-empty
     * instruct, overview, sub-answer and conclude overwrites it in turn. The non-empty last values
     * collect into ans_str, joined by commas, and once ans_str is non-empty it wins at the end of
     * each item. Example: two items whose last values are "x=1" and "x=2" give "x=1,x=2". A null
     * list leaves instructText null.
     */
    final void presentResult()
    {
    	String ans_str = null;
        instructText = null;
        if (SolutionRenderer.displayItems != null)
        {

            for (int i = 0;i<SolutionRenderer.displayItems.size();i++)
            {

                if (SolutionRenderer.displayItems.get(i).instruct!=null&&SolutionRenderer.displayItems.get(i).instruct!="")
                {
                    String instruct=SolutionRenderer.displayItems.get(i).instruct;
                    Logger.error(logTag, "presentResult:instruct="+instruct);
                    instructText = instruct;
                }
                if (SolutionRenderer.displayItems.get(i).overviews!=null)
                {

                    for (int j=0;j< SolutionRenderer.displayItems.get(i).overviews.size();j++)
                    {
                        if (SolutionRenderer.displayItems.get(i).overviews.get(j).overview!=null&&SolutionRenderer.displayItems.get(i).overviews.get(j).overview!="")
                        {
                            String overview= SolutionRenderer.displayItems.get(i).overviews.get(j).overview;
                            Logger.error(logTag, "presentResult:overview="+overview);
                            instructText = overview;
                        }
                        if (SolutionRenderer.displayItems.get(i).overviews.get(j).subAnswers!=null)
                        {
                            int size1= SolutionRenderer.displayItems.get(i).overviews.get(j).subAnswers.size();
                            for(int k=0;k<size1;k++)
                            {
                                Logger.error(logTag, "presentResult:sub_size=    "+SolutionRenderer.displayItems.get(i).overviews.get(j).subAnswers.get(k));
                                if (SolutionRenderer.displayItems.get(i).overviews.get(j).subAnswers.get(k)!=null&&SolutionRenderer.displayItems.get(i).overviews.get(j).subAnswers.get(k)!="")
                                {
                                    String sub_pro_ans= SolutionRenderer.displayItems.get(i).overviews.get(j).subAnswers.get(k);
                                    instructText = sub_pro_ans;
                                }
                            }

                        }

                    }

                }
                if (SolutionRenderer.displayItems.get(i).conclude!=null&&SolutionRenderer.displayItems.get(i).conclude!="")
                {
                    String conclude=SolutionRenderer.displayItems.get(i).conclude;
                    instructText = conclude;
                    Logger.error(logTag, "presentResult:conclude="+conclude);
                }
                // The last value is only logged here; it is used through ans_str below.
                if (SolutionRenderer.displayItems.get(i).last!=null&&SolutionRenderer.displayItems.get(i).last!="")
                {
                    String last=SolutionRenderer.displayItems.get(i).last;
                    Logger.error(logTag, "presentResult:last="+last);
                }
                if (TextUtils.isEmpty(ans_str))
                {
                    if (!TextUtils.isEmpty(SolutionRenderer.displayItems.get(i).last))
                        ans_str = "" + SolutionRenderer.displayItems.get(i).last;
                }
                else
                {
                    if (!TextUtils.isEmpty(SolutionRenderer.displayItems.get(i).last))
                        ans_str = ans_str +","+ SolutionRenderer.displayItems.get(i).last;
                }
                if (!TextUtils.isEmpty(ans_str))
                {
                    instructText = ans_str;
                }
            }
        }
    }

    /**
     * Called from both onCreate and onResume, and each call builds a new CameraManager. On API
     * levels below 11 the holder must be of the push-buffers type for a camera preview to show.
     */
    private void initCamera()
    {
        cameraManager = new CameraManager(this);
        surfaceView = (SurfaceView) findViewById(R.id.svTestMath);
        viewfinderView.setCameraManager(cameraManager);
        surfaceHolder = surfaceView.getHolder();
        if (Build.VERSION.SDK_INT < 11)
        {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // If the surface already exists, its callback will not fire again, so the camera starts
        // here; otherwise surfaceCreated starts it later.
        if (surfaceCreatedFlag)
        {
            startCamera(surfaceHolder);
        }
        else
        {
            surfaceHolder.addCallback(this);
        }
    }

    private void releaseCamera()
    {
        cameraManager.closeDriver();
    }
	
	private void showUnsupportedCamera()
	{
		setUnsupportedVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.afanti_math_back_normal);
        lightButton.setVisibility(View.INVISIBLE);
        helpButton.setVisibility(View.INVISIBLE);
	}
	
    /**
     * The icon follows flashOn, so flashOn has to be updated before this is called.
     */
    final void updateLightButton()
    {
        lightButton.setImageResource(flashOn ? R.drawable.afanti_math_light_pressed : R.drawable.afanti_math_light_normal);
    }

    /**
     * Order matters here. sweepTimer has to exist before initCamera, because startCamera starts
     * it. The views have to be bound before initCamera, because camera setup touches
     * viewfinderView and lightButton. Keeping the screen on stops the display from dimming while
     * the user aims the camera.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_afanti_math);
        getSupportActionBar().hide();
        sweepTimer = new OcrCountDownTimer(this, mSweepDuration, mOneSecond);
        Logger.debug(logTag, "timer hash code onCreate : " + System.identityHashCode(sweepTimer) );
        bindViews();//初始化Views
        initAfantiMath2();
        bindClickListeners();
        initCamera();
    }

    /**
     * Recycles the captured bitmap, releases the solver and closes the camera driver. It
     * unregisters the surface callback when the surface was never created, and drops pending
     * handler messages with what equal to 1, 2 and 3, so none of them reach a destroyed activity.
     */
    @Override
    protected void onDestroy()
    {
        if (capturedBitmap!=null)
        {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        if (resultCache!=null)
        {
            resultCache.release();
        }
		releaseCamera();
        if (!surfaceCreatedFlag)
        {
            surfaceView = (SurfaceView) findViewById(R.id.svTestMath);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        if(uiHandler!=null)
        {
            uiHandler.removeMessages(2);
            uiHandler.removeMessages(1);
            uiHandler.removeMessages(3);
        }
		super.onDestroy();
    }
		
    /**
     * While photoFile is set, the timer, the solver and the camera are left untouched, because
     * onResume will show that photo rather than restart scanning. Otherwise everything is torn
     * down here and rebuilt by initCamera on resume.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (photoFile==null)
        {
            if(sweepTimer!=null)
            {
                sweepTimer.cancel();
            }
            resultCache.release();
            releaseCamera();

            if (!surfaceCreatedFlag)
            {
                surfaceView = (SurfaceView) findViewById(R.id.svTestMath);
                surfaceHolder = surfaceView.getHolder();
                surfaceHolder.removeCallback(this);
            }
        }

    }

	/**
	 * Runs after onCreate, so the restored value replaces the Stage.INIT set by initAfantiMath2.
	 */
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        scanState = (Stage)savedInstanceState.getSerializable("STATUS");
    }

    /**
     * With a photo on file, the decoded image is rotated 90 degrees, so a 1600x1200 file becomes
     * 1200x1600. The unrotated copy is recycled, and the result is kept in capturedBitmap so
     * onDestroy can recycle it. If decoding returns null, the view stays as it was.
     */
    @Override
    public void onResume()
    {
        if (photoFile!=null)
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap origBitmap = BitmapFactory.decodeFile(photoFile.getPath());
            if (origBitmap!=null){
                Bitmap rotatedBitmap = Bitmap.createBitmap(origBitmap, 0, 0, origBitmap.getWidth(), origBitmap.getHeight(), matrix, true);
                origBitmap.recycle();
                capturedBitmap = rotatedBitmap;
                bitmapView.setImageBitmap(rotatedBitmap);
                bitmapView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            initCamera();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("STATUS",scanState);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Logger.error(logTag, "surfaceChanged");
        if(cameraManager != null)
        {
            cameraManager.setSurfaceHolder(holder);
        }
    }

    /**
     * startCamera also returns early when the camera is already open, so a surface recreated after
     * surfaceDestroyed does not reopen it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // 只在首次创建surface时启动相机
        if (!surfaceCreatedFlag) {
            surfaceCreatedFlag = true;
            startCamera(holder);
        }
    }

    /**
     * Only the flag is cleared here; closing the camera is left to onPause and onDestroy.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        surfaceCreatedFlag = false;
        Logger.debug(logTag,""+0);
    }
}
